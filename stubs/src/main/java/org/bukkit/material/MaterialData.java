// Stand-in for the game server's API: an item's type and data value (always 0 here).
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
    private final Material type;

    public MaterialData(Material type) {
        this.type = type;
    }

    public Material getItemType() {
        return type;
    }

    public byte getData() {
        return 0;
    }
}
