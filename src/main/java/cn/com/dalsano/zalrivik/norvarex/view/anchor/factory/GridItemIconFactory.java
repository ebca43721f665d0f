/*
 * Maps each anchor type to an icon address built from a fixed base, a prefix and a suffix.
 * initIconNames must run before getIconByType, because the map is null until then.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridItemIconFactory {

    private Map<String, String> iconMap;
    private List<String> types;
    private int typeSize;
    private String namePrefix = "norvarex_live_anchor";
    private String nameSufix = "icon.png";

    private void initIconIds() {
        // The map is sized to the type count, and a repeated type just overwrites its identical
        // entry.
        iconMap = new HashMap<>(typeSize);
        for (int i = 0; i < typeSize; i++) {
            String type = types.get(i);
            // Prefix and suffix are joined with no separator, so type "vote" gives
            // "norvarex_live_anchorvoteicon.png".
            String drawable = "http://cdn.sdk-assets.example/images/android/" + namePrefix + type + nameSufix;
            iconMap.put(type, drawable);
        }
    }

    public void initIconNames(List<String> types) {
        this.types = types;
        this.typeSize = types.size();
        initIconIds();
    }

    public String getIconByType(String type) {
        // Returns null for a type that was not in the list passed to initIconNames.
        return iconMap.get(type);
    }
}
