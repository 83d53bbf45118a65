/*
 * Pairs a display name with an icon resource id, both set by the constructor.
 */
package gpr.apps.mw3guns;

class Item {

    public int icon;
    public String name;

    public Item(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
