/*
 * Holds the static catalog as a table of Gun entries in eight sections, with a parallel array of
 * title resources in which index i labels sections[i]. Sections are numbered back to back in one
 * flat sequence, so position 0 is the first pistol, the launchers begin at 43, and there are 49
 * entries in all. getGun, and the adapter's position methods, walk the sections and add up their
 * lengths to turn a flat position into a section and an index within it. Both arrays are public,
 * static and non-final, so any reassignment is seen by every reader.
 */
package gpr.apps.mw3guns;

public class Data {

    public static final String TAG = Data.class.getSimpleName();
    /**
     * Must stay in the same order as sections, because configurePinnedHeader looks up a title by
     * section index; adding or reordering a section means editing both arrays together.
     */
    public static int[] titles = new int[]{R.string.pistols, R.string.machinepistols, R.string.shotguns, R.string.submachines, R.string.rifles, R.string.machines, R.string.snipers, R.string.launchers};
    /**
     * The arguments follow the constructor order: name, list icon, picture, shot sound, reload
     * sound, bullets, reloadTime, time, minShootTime, then chart image. The section sizes are 6,
     * 4, 6, 6, 10, 5, 6 and 6, and changing one shifts every later flat position.
     */
    public static Gun[][] sections = new Gun[][]{
            {new Gun("USP .45", R.drawable.iusp, R.drawable.usp, R.raw.usp, R.raw.rusp, 12, 1600, 0, 0, R.drawable.chart_usp),
                    new Gun("P99", R.drawable.ip99, R.drawable.p99, R.raw.p99, R.raw.rp99, 12, 1500, 0, 0, R.drawable.chart_usp),
                    new Gun("MP412", R.drawable.imp412, R.drawable.mp412, R.raw.mp412, R.raw.rmp412, 6, 3200, 0, 0, R.drawable.chart_desert),
                    new Gun(".44 Magnum", R.drawable.imagnum, R.drawable.magnum, R.raw.magnum, R.raw.rmagnum, 6, 1800, 0, 0, R.drawable.chart_magnum),
                    new Gun("Five Seven", R.drawable.ifiveseven, R.drawable.fiveseven, R.raw.five, R.raw.rfive, 16, 1800, 0, 0, R.drawable.chart_fiveseven),
                    new Gun("Desert Eagle", R.drawable.idesert, R.drawable.desert, R.raw.desert, R.raw.rdesert, 8, 1700, 0, 0, R.drawable.chart_desert)},
            //machinepistols
            {new Gun("FMG-9", R.drawable.ifmg9, R.drawable.fmg9, R.raw.fmg9, R.raw.rfmg9, 36, 2400, 58, 0, R.drawable.chart_fmg9),
                    new Gun("MP9", R.drawable.imp9, R.drawable.mp9, R.raw.mp9, R.raw.rmp9, 32, 2300, 67, 0, R.drawable.chart_mp9),
                    new Gun("Skorpion", R.drawable.iskorpion, R.drawable.skorpion, R.raw.skorpion, R.raw.rskorpion, 20, 2200, 70, 0, R.drawable.chart_skorpion),
                    new Gun("G18", R.drawable.ig18, R.drawable.g18, R.raw.g18, R.raw.rg18, 20, 2000, 60, 0, R.drawable.chart_g18)},
            //shotguns
            {new Gun("USAS 12", R.drawable.iusas12, R.drawable.usas12, R.raw.usas12, R.raw.rusas12, 6, 2700, 430, 0, R.drawable.chart_usas12),
                    new Gun("KSG 12", R.drawable.iksg12, R.drawable.ksg12, R.raw.ksg12, R.raw.rksg12, 12, 500, 0, 900, R.drawable.chart_ksg12),
                    new Gun("AA12", R.drawable.iaa12, R.drawable.aa12, R.raw.aa12, R.raw.raa12, 8, 2400, 150, 0, R.drawable.chart_aa12),
                    new Gun("SPAS 12", R.drawable.ispas12, R.drawable.spas12, R.raw.spas12, R.raw.rspas12, 8, 500, 0, 1000, R.drawable.chart_spas12),
                    new Gun("Striker", R.drawable.istriker, R.drawable.striker, R.raw.striker, R.raw.rstriker, 12, 1900, 0, 0, R.drawable.chart_striker),
                    new Gun("Model 1887", R.drawable.im1887, R.drawable.m1887, R.raw.model, R.raw.rmodel, 7, 500, 0, 950, R.drawable.chart_m1887)},
            //submachines
            {new Gun("MP5", R.drawable.imp5, R.drawable.mp5, R.raw.mp5, R.raw.rmp5, 30, 2200, 75, 0, R.drawable.chart_mp5),
                    new Gun("UMP", R.drawable.iump, R.drawable.ump, R.raw.ump, R.raw.rump, 32, 2100, 80, 0, R.drawable.chart_ump),
                    new Gun("PP90M1", R.drawable.ipp90, R.drawable.pp90, R.raw.pp90, R.raw.rpp90, 36, 2900, 60, 0, R.drawable.chart_pp90),
                    new Gun("P90", R.drawable.ip90, R.drawable.p90, R.raw.p90, R.raw.rp90, 50, 2900, 70, 0, R.drawable.chart_p90),
                    new Gun("PM9", R.drawable.ipm9, R.drawable.pm9, R.raw.pm9, R.raw.rpm9, 32, 2500, 55, 0, R.drawable.chart_pm9),
                    new Gun("MP7", R.drawable.imp7, R.drawable.mp7, R.raw.mp7, R.raw.rmp7, 40, 2800, 67, 0, R.drawable.chart_mp7)},
            //rifles
            {new Gun("M4A1", R.drawable.im4a1, R.drawable.m4a1, R.raw.m4a1, R.raw.rm4a1, 30, 1500, 77, 0, R.drawable.chart_m4a1),
                    new Gun("M16A4", R.drawable.im16a4, R.drawable.m16a4, R.raw.m16a4, R.raw.rm16a4, 30, 1700, 0, 230, R.drawable.chart_m16a4),
                    new Gun("SCAR-L", R.drawable.iscar, R.drawable.scar, R.raw.scar, R.raw.rscar, 30, 1600, 80, 0, R.drawable.chart_scar),
                    new Gun("CM901", R.drawable.icm901, R.drawable.cm901, R.raw.cm901, R.raw.rcm901, 30, 1700, 90, 0, R.drawable.chart_cm901),
                    new Gun("Type 95", R.drawable.itype95, R.drawable.type95, R.raw.type, R.raw.rtype, 30, 2500, 0, 180, R.drawable.chart_type95),
                    new Gun("G36C", R.drawable.ig36c, R.drawable.g36c, R.raw.g36c, R.raw.rg36c, 30, 2200, 78, 0, R.drawable.chart_g36c),
                    new Gun("ACR 6.8", R.drawable.iacr, R.drawable.acr, R.raw.acr, R.raw.racr, 30, 1700, 85, 0, R.drawable.chart_acr),
                    new Gun("MK14", R.drawable.im14, R.drawable.m14, R.raw.mk14, R.raw.rmk14, 20, 2500, 0, 0, R.drawable.chart_m14),
                    new Gun("AK47", R.drawable.iak47, R.drawable.ak47, R.raw.ak47, R.raw.rak47, 30, 2300, 87, 0, R.drawable.chart_ak47),
                    new Gun("FAD", R.drawable.ifad, R.drawable.fad, R.raw.fad, R.raw.rfad, 40, 1500, 60, 0, R.drawable.chart_fad)},
            //machines
            {new Gun("L86 LSW", R.drawable.il86, R.drawable.l86, R.raw.l86, R.raw.rl86, 100, 2600, 75, 0, R.drawable.chart_l86),
                    new Gun("MG36", R.drawable.img36, R.drawable.mg36, R.raw.mg36, R.raw.rmg36, 100, 3200, 78, 0, R.drawable.chart_mg36),
                    new Gun("PKP Pecheneg", R.drawable.ipkp, R.drawable.pkp, R.raw.pkp, R.raw.rpkp, 100, 6000, 85, 0, R.drawable.chart_pkp),
                    new Gun("MK46", R.drawable.imk46, R.drawable.mk46, R.raw.mk46, R.raw.rmk46, 100, 6000, 70, 0, R.drawable.chart_mk46),
                    new Gun("M60E4", R.drawable.im60, R.drawable.m60, R.raw.m60, R.raw.rm60, 100, 4800, 100, 0, R.drawable.chart_m60)},
            //snipers
            {new Gun("Barrett 50 cal", R.drawable.ibarrett, R.drawable.barrett, R.raw.barret, R.raw.rbarret, 10, 4000, 0, 300, R.drawable.chart_as50),
                    new Gun("L118A", R.drawable.iawp, R.drawable.awp, R.raw.awp, R.raw.rawp, 5, 1300, 0, 900, R.drawable.chart_awp),
                    new Gun("Dragunov", R.drawable.idragunov, R.drawable.dragunov, R.raw.dragunov, R.raw.rdragunov, 10, 2400, 0, 300, R.drawable.chart_dragunov),
                    new Gun("AS50", R.drawable.ias50, R.drawable.as50, R.raw.as50, R.raw.ras50, 5, 2700, 0, 400, R.drawable.chart_as50),
                    new Gun("RSASS", R.drawable.irsass, R.drawable.rsass, R.raw.rsass, R.raw.rrsass, 20, 2200, 0, 0, R.drawable.chart_rsass),
                    new Gun("MSR", R.drawable.imsr, R.drawable.msr, R.raw.msr, R.raw.rmsr, 5, 1100, 0, 900, R.drawable.chart_awp)},
            //launchers
            {new Gun("SMAW", R.drawable.ismaw, R.drawable.smaw, R.raw.smaw, R.raw.sb, 1000, 0, 0, 3500, R.drawable.chart_launcher),
                    new Gun("Javelin", R.drawable.ijavelin, R.drawable.javelin, R.raw.javelin, R.raw.sb, 1000, 0, 0, 5500, R.drawable.chart_launcher),
                    new Gun("Stinger", R.drawable.istinger, R.drawable.stinger, R.raw.stinger, R.raw.sb, 1000, 0, 0, 5000, R.drawable.chart_launcher),
                    new Gun("XM25", R.drawable.ixm25, R.drawable.xm25, R.raw.xm25, R.raw.rxm25, 4, 3800, 0, 2000, R.drawable.chart_launcher2),
                    new Gun("M230 GLM", R.drawable.im320, R.drawable.m320, R.raw.m320, R.raw.rm320, 1, 2100, 0, 3000, R.drawable.chart_launcher2),
                    new Gun("RPG", R.drawable.irpg, R.drawable.rpg, R.raw.rpg, R.raw.sb, 1000, 0, 0, 4500, R.drawable.chart_rpg)}
    };

    /**
     * c holds the flat position of the current section's first entry. For position 10, section 0
     * covers 0–5 and section 1 covers 6–9, so c reaches 10 and the result is sections[2][0], USAS
     * 12. A negative position, or one of 49 or more, matches no section and returns null, so
     * callers must check.
     */
    static public Gun getGun(int position) {
        int c = 0;
        for (int i = 0; i < sections.length; i++) {
            if (position >= c && position < c + sections[i].length) {
                return sections[i][position - c];
            }
            c += sections[i].length;
        }
        return null;
    }
}
