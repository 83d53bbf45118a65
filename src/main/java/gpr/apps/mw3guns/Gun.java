/*
 * A plain record of one weapon's name, resource ids and numeric stats, set by the constructor and
 * read through public fields.
 */
package gpr.apps.mw3guns;

public class Gun {

    public static final String TAG = Gun.class.getSimpleName();

    public int icon;
    public int image;
    public int imagechart;
    public String name;
    public int sound;
    public int rSound;
    public int bullets;
    public int reloadTime;
    public int time;
    public int minShootTime;

    /**
     * Parameter order differs from field order: reloadTime comes before time, and imagechart comes
     * last, which is the order Data's table follows.
     */
    public Gun(String name, int icon, int image, int sound, int rSound, int bullets, int reloadTime, int time, int minShootTime, int imagechart) {
        this.name = name;
        this.icon = icon;
        this.image = image;
        this.imagechart = imagechart;
        this.sound = sound;
        this.rSound = rSound;
        this.bullets = bullets;
        this.time = time;
        this.reloadTime = reloadTime;
        this.minShootTime = minShootTime;
    }
}
