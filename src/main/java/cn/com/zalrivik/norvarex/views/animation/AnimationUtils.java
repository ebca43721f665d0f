/*
 * Turns an AnimStructView description into nineoldandroids animators for a view. getAnimator picks
 * a path by the description's type: Basic and KeyFrame each become one ObjectAnimator, and Group
 * becomes a list of child animators that play together. Both single paths map the keyPath and axis
 * to one or more view property names through getPropertyName. They then build one
 * PropertyValuesHolder per name, from plain values for Basic or from a shared Keyframe array for
 * KeyFrame. The bounds keyPath is special-cased on both paths: its values drive the integer scroll
 * properties, so they are negated and truncated to int.
 */
package cn.com.zalrivik.norvarex.views.animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import cn.com.zalrivik.norvarex.views.AnimStructView;

import java.util.ArrayList;

public class AnimationUtils {

    /**
     * Returns an empty set for an unrecognised type, and a null type makes the string switch throw
     * NullPointerException. The set is only built here; the caller starts it.
     */
    public static AnimatorSet getAnimator(View view, AnimStructView animStructView) {
        AnimatorSet animatorSet = new AnimatorSet();
        String type = animStructView.getType();
        switch (type) {
            case "Basic":
                animatorSet.play(getBasicAnimator(view, animStructView));
                break;
            case "KeyFrame":
                animatorSet.play(getKeyframeAnimator(view, animStructView));
                break;
            case "Group":
                // playTogether starts every child animator at once, and each child keeps the
                // duration from its own description.
                animatorSet.playTogether(getGroupAnimator(view, animStructView));
                break;
            default:
                break;
        }
        return animatorSet;
    }

    //实现Basic动画
    public static Animator getBasicAnimator(View view, AnimStructView animStructView) {

        PropertyValuesHolder[] propertyValuesHolderOfFloat = getPropertyValuesHolderOfFloat(animStructView);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolderOfFloat);
        // getDuration is taken as seconds and scaled to milliseconds, with the cast dropping any
        // fraction: 0.75 gives 750, and 1.2345 gives 1234.
        objectAnimator.setDuration((int) (animStructView.getDuration() * 1000));
        return objectAnimator;
    }

    //实现KeyFrame动画
    public static Animator getKeyframeAnimator(View view, AnimStructView animStructView) {
        PropertyValuesHolder[] propertyValuesHolderOfKeyframe = getPropertyValuesHolderOfKeyframe(animStructView);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolderOfKeyframe);
        objectAnimator.setDuration((int) (animStructView.getDuration() * 1000));
        return objectAnimator;
    }


    /**
     * Only Basic and KeyFrame children produce animators, in list order, so the result can be
     * shorter than getAnimates. An absent or empty child list yields an empty list, not null.
     */
    public static ArrayList<Animator> getGroupAnimator(View view, AnimStructView animStructView) {
        ArrayList<Animator> animatorList = new ArrayList<>();
        if (animStructView.getAnimates() != null) {
            int size = animStructView.getAnimates().size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // Children are read by cast, so the list must hold only AnimStructView objects
                    // or a ClassCastException is thrown.
                    AnimStructView animStructViewSon = (AnimStructView) animStructView.getAnimates().get(i);
                    String type = animStructViewSon.getType();
                    switch (type) {
                        case "Basic":
                            animatorList.add(getBasicAnimator(view, animStructViewSon));
                            break;
                        case "KeyFrame":
                            animatorList.add(getKeyframeAnimator(view, animStructViewSon));
                            break;
                        case "Group":
                            //不支持
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return animatorList;
    }

    //KeyFrame,关键值:
    public static Keyframe[] getKeyframeArray(AnimStructView animStructView) {
        // Builds one keyframe per entry of getTimes and reads values and timeFunction at the same
        // index, so both must be at least as long as times. Each time is used as the keyframe
        // fraction of the animation's 0 to 1 progress. Returns null when times is null or empty.
        if (animStructView.getTimes() != null) {
            int length = animStructView.getTimes().length;
            if (length > 0) {
                Keyframe[] arrayKeyFrame = new Keyframe[length];
                float[] times = animStructView.getTimes();
                float[] values = animStructView.getValues();
                String[] timeFunction = animStructView.getTimeFunction();

                for (int i = 0; i < length; i++) {
                    // For bounds the value is negated and cast to int, so 12.7 becomes -12. The
                    // int argument selects the getKeyframe overload that builds an int keyframe,
                    // matching the int scroll properties.
                    if (animStructView.getKeyPath().equals("bounds")) {
                        if (timeFunction == null) {
                            arrayKeyFrame[i] = getKeyframe(times[i], (int) (-values[i]), "default");
                        } else {
                            arrayKeyFrame[i] = getKeyframe(times[i], (int) (-values[i]), timeFunction[i]);
                        }
                    } else {
                        if (timeFunction == null) {
                            arrayKeyFrame[i] = getKeyframe(times[i], values[i], "default");
                        } else {
                            arrayKeyFrame[i] = getKeyframe(times[i], values[i], timeFunction[i]);
                        }
                    }

                }
                return arrayKeyFrame;
            }
        }
        return null;
    }

    /**
     * The overload is chosen by the Java type of value: a float gives a float keyframe and an int
     * gives an int keyframe.
     */
    public static Keyframe getKeyframe(float fraction, float value, String type) {
        return Keyframe.ofFloat(fraction, value);
    }

    public static Keyframe getKeyframe(float fraction, int value, String type) {
        return Keyframe.ofInt(fraction, value);
    }


    //Basic获取值
    public static PropertyValuesHolder[] getPropertyValuesHolderOfFloat(AnimStructView animStructView) {
        // Returns null for a null description or when getPropertyName maps nothing, such as
        // transform with an axis other than x or y. Every mapped property gets the same value
        // array, so scale with no x or y axis animates scaleX and scaleY identically.
        if (animStructView != null) {
            ArrayList<String> nameList = getPropertyName(animStructView.getKeyPath(), animStructView.getAxis());
            if (nameList != null) {
                int size = nameList.size();
                if (size > 0) {
                    PropertyValuesHolder[] propertyValuesHolders = new PropertyValuesHolder[size];
                    float[] values = animStructView.getValues();
                    for (int i = 0; i < size; i++) {
                        // For bounds a negated int copy of the values is built for each holder, so
                        // {0, 50.5} becomes {0, -50}, because scrollX and scrollY are int
                        // properties.
                        if (animStructView.getKeyPath().equals("bounds")) {
                            int[] intResult = new int[values.length];
                            for (int j = 0; j < values.length; j++) {
                                intResult[j] = (int) (-values[j]);
                            }
                            propertyValuesHolders[i] = PropertyValuesHolder.ofInt(nameList.get(i), intResult);
                        } else {
                            propertyValuesHolders[i] = PropertyValuesHolder.ofFloat(nameList.get(i), values);
                        }
                    }
                    return propertyValuesHolders;
                }
            }
        }
        return null;
    }

    //KeyFrame存放一个属性关键动画
    public static PropertyValuesHolder[] getPropertyValuesHolderOfKeyframe(AnimStructView animStructView) {
        // The keyframe array is built once and shared by every holder, so all mapped properties
        // follow the same keyframes. Like the Basic path, this returns null when no property name
        // maps.
        if (animStructView != null) {
            String[] nameList = getPropertyNameArray(getPropertyName(animStructView.getKeyPath(), animStructView.getAxis()));
            Keyframe[] keyframeArray = getKeyframeArray(animStructView);
            if (nameList != null) {
                int size = nameList.length;
                if (size > 0) {
                    PropertyValuesHolder[] propertyValuesHolders = new PropertyValuesHolder[size];
                    for (int i = 0; i < size; i++) {
                        propertyValuesHolders[i] = PropertyValuesHolder.ofKeyframe(nameList[i], keyframeArray);
                    }

                    return propertyValuesHolders;
                }
            }
        }
        return null;
    }

    /**
     * Copies the list into an array in order, and returns null rather than an empty array for a
     * null or empty list.
     */
    public static String[] getPropertyNameArray(ArrayList<String> arrayList) {
        if (arrayList != null) {
            int size = arrayList.size();
            if (size > 0) {
                String[] string = new String[size];
                for (int i = 0; i < size; i++) {
                    string[i] = arrayList.get(i);
                }
                return string;
            }
        }
        return null;
    }


    /**
     * Maps keyPath and axis to View property names that ObjectAnimator resolves on the target.
     * opacity ignores the axis, but the other cases call equals on it, so a null axis throws
     * there, and a null keypath throws in the switch. An unknown keyPath, or transform or bounds
     * with an axis other than x or y, returns an empty list, never null.
     */
    public static ArrayList<String> getPropertyName(String keypath, String asix) {
        ArrayList<String> keyList = new ArrayList<>();
        switch (keypath) {
            case "opacity":
                keyList.add("alpha");
                break;
            case "transform":
                if (asix.equals("x")) {
                    keyList.add("translationX");
                } else if (asix.equals("y")) {
                    keyList.add("translationY");
                }
                break;
            case "rotation":
                if (asix.equals("x")) {
                    keyList.add("rotationX");
                } else if (asix.equals("y")) {
                    keyList.add("rotationY");
                } else {
                    keyList.add("rotation");
                }

                break;
            case "scale":
                if (asix.equals("x")) {
                    keyList.add("scaleX");
                } else if (asix.equals("y")) {
                    keyList.add("scaleY");
                } else {
                    keyList.add("scaleX");
                    keyList.add("scaleY");
                }

                break;
            case "bounds":
                if (asix.equals("x")) {
                    keyList.add("scrollX");
                } else if (asix.equals("y")) {
                    keyList.add("scrollY");
                }
                break;
        }
        return keyList;
    }


}
