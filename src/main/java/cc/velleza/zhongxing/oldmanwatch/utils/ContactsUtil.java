/*
 * Maps a contact's relationship label to a numeric code or to a drawable resource id by comparing
 * it with localized string resources. Both lookups test the same eight strings in the same order,
 * dad through aunt, so a label's code matches the position of its drawable; unmatched input falls
 * to the ninth entry.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.text.TextUtils;

import cc.velleza.zhongxing.oldmanwatch.R;

public class ContactsUtil {

	/**
	 * Codes one to eight follow the order of the string comparisons below, and nine is the
	 * fallback for any label that matches none of them.
	 */
	public  static int RELATION_SHIP_DAD = 1;
	public  static int RELATION_SHIP_MOM = 2;
	public  static int RELATION_SHIP_GRANDPA = 3;
	public  static int RELATION_SHIP_GRANDMA = 4;
	public  static int RELATION_SHIP_GRANDPA1 = 5;
	public  static int RELATION_SHIP_GRANDMA1 = 6;
	public  static int RELATION_SHIP_UNCLE = 7;
	public  static int RELATION_SHIP_AUNT = 8;
	public  static int RELATION_SHIP_OTHER = 9;
	
	/**
	 * Returns the code of the first string resource that equals name exactly, case included; for
	 * example, a name equal to the mom string yields 2. A null context or a null or empty name
	 * returns RELATION_SHIP_OTHER without reading resources.
	 */
	public static int getHeadId(Context context,String name){

		if(context != null && !TextUtils.isEmpty(name)){
			if(TextUtils.equals(context.getResources().getString(R.string.dad), name)){
				return RELATION_SHIP_DAD;
			}else if(TextUtils.equals(context.getResources().getString(R.string.mom), name)){
				return RELATION_SHIP_MOM;
			}else if(TextUtils.equals(context.getResources().getString(R.string.grandpa), name)){
				return RELATION_SHIP_GRANDPA;
			}else if(TextUtils.equals(context.getResources().getString(R.string.grandma), name)){
				return RELATION_SHIP_GRANDMA;
			}else if(TextUtils.equals(context.getResources().getString(R.string.grandpa1), name)){
				return RELATION_SHIP_GRANDPA1;
			}else if(TextUtils.equals(context.getResources().getString(R.string.grandma1), name)){
				return RELATION_SHIP_GRANDMA1;
			}else if(TextUtils.equals(context.getResources().getString(R.string.uncle), name)){
				return RELATION_SHIP_UNCLE;
			}else if(TextUtils.equals(context.getResources().getString(R.string.aunt), name)){
				return RELATION_SHIP_AUNT;
			}else{
				return RELATION_SHIP_OTHER;
			}
		}
		
		return RELATION_SHIP_OTHER;
	}
	
	/**
	 * Uses the same matching as getHeadId but returns a drawable id; the nth string maps to
	 * type_58_index0n, and index09 covers null, empty and unmatched input.
	 */
	public static int getDrawableByName(Context context,String name){
		if(context != null && !TextUtils.isEmpty(name)){
			if(TextUtils.equals(context.getResources().getString(R.string.dad), name)){
				return R.drawable.type_58_index01;
			}else if(TextUtils.equals(context.getResources().getString(R.string.mom), name)){
				return R.drawable.type_58_index02;
			}else if(TextUtils.equals(context.getResources().getString(R.string.grandpa), name)){
				return R.drawable.type_58_index03;
			}else if(TextUtils.equals(context.getResources().getString(R.string.grandma), name)){
				return R.drawable.type_58_index04;
			}else if(TextUtils.equals(context.getResources().getString(R.string.grandpa1), name)){
				return R.drawable.type_58_index05;
			}else if(TextUtils.equals(context.getResources().getString(R.string.grandma1), name)){
				return R.drawable.type_58_index06;
			}else if(TextUtils.equals(context.getResources().getString(R.string.uncle), name)){
				return R.drawable.type_58_index07;
			}else if(TextUtils.equals(context.getResources().getString(R.string.aunt), name)){
				return R.drawable.type_58_index08;
			}else{
				return R.drawable.type_58_index09;
			}
		}
		return R.drawable.type_58_index09;
	}
}
