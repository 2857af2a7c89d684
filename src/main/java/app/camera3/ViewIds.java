package app.camera3;

/**
 * View resource ids held as literals. Each name spells out its own value; for example,
 * VIEW_2131361974 is 2131361974. If an id changes, the name must change with it or it will
 * misstate the value. Java requires field names to be unique, and each value equals its name, so
 * no two constants share a value. These are compile-time constants that are copied into the
 * classes using them, so changing a value here only takes effect in those classes once they are
 * compiled again. Being constants, they can also serve as switch case labels.
 */
public final class ViewIds {

    /**
     * Declaration order is not numeric order. Entries mostly alternate between a lower and a
     * higher value, so find an id by its name, not by its position.
     */
    public static final int VIEW_2131361974 = 2131361974;

    public static final int VIEW_2131362134 = 2131362134;

    public static final int VIEW_2131361976 = 2131361976;

    public static final int VIEW_2131362194 = 2131362194;

    public static final int VIEW_2131361977 = 2131361977;

    public static final int VIEW_2131362199 = 2131362199;

    public static final int VIEW_2131361980 = 2131361980;

    public static final int VIEW_2131362257 = 2131362257;

    public static final int VIEW_2131361981 = 2131361981;

    public static final int VIEW_2131362259 = 2131362259;

    public static final int VIEW_2131362003 = 2131362003;

    public static final int VIEW_2131362273 = 2131362273;

    public static final int VIEW_2131362008 = 2131362008;

    public static final int VIEW_2131362278 = 2131362278;

    public static final int VIEW_2131362009 = 2131362009;

    public static final int VIEW_2131362281 = 2131362281;

    public static final int VIEW_2131362010 = 2131362010;

    public static final int VIEW_2131362296 = 2131362296;

    public static final int VIEW_2131362011 = 2131362011;

    public static final int VIEW_2131362300 = 2131362300;

    public static final int VIEW_2131362016 = 2131362016;

    public static final int VIEW_2131362302 = 2131362302;

    public static final int VIEW_2131362017 = 2131362017;

    public static final int VIEW_2131362304 = 2131362304;

    public static final int VIEW_2131362018 = 2131362018;

    public static final int VIEW_2131362306 = 2131362306;

    public static final int VIEW_2131362019 = 2131362019;

    public static final int VIEW_2131362320 = 2131362320;

    public static final int VIEW_2131362021 = 2131362021;

    public static final int VIEW_2131362342 = 2131362342;

    public static final int VIEW_2131362022 = 2131362022;

    public static final int VIEW_2131362363 = 2131362363;

    public static final int VIEW_2131362023 = 2131362023;

    public static final int VIEW_2131362364 = 2131362364;

    public static final int VIEW_2131362024 = 2131362024;

    public static final int VIEW_2131362370 = 2131362370;

    public static final int VIEW_2131362026 = 2131362026;

    public static final int VIEW_2131362373 = 2131362373;

    public static final int VIEW_2131362027 = 2131362027;

    public static final int VIEW_2131362450 = 2131362450;

    public static final int VIEW_2131362028 = 2131362028;

    public static final int VIEW_2131362470 = 2131362470;

    public static final int VIEW_2131362037 = 2131362037;

    public static final int VIEW_2131362494 = 2131362494;

    public static final int VIEW_2131362070 = 2131362070;

    public static final int VIEW_2131362518 = 2131362518;

    public static final int VIEW_2131362071 = 2131362071;

    public static final int VIEW_2131362553 = 2131362553;

    public static final int VIEW_2131362072 = 2131362072;

    public static final int VIEW_2131362623 = 2131362623;

    public static final int VIEW_2131362073 = 2131362073;

    public static final int VIEW_2131362625 = 2131362625;

    /**
     * From here the lower values fall below the first constant. 2131361855 is the smallest value
     * in the class.
     */
    public static final int VIEW_2131361855 = 2131361855;

    public static final int VIEW_2131362074 = 2131362074;

    public static final int VIEW_2131362629 = 2131362629;

    public static final int VIEW_2131361858 = 2131361858;

    public static final int VIEW_2131362075 = 2131362075;

    public static final int VIEW_2131362631 = 2131362631;

    public static final int VIEW_2131361861 = 2131361861;

    public static final int VIEW_2131362076 = 2131362076;

    public static final int VIEW_2131362632 = 2131362632;

    public static final int VIEW_2131361864 = 2131361864;

    public static final int VIEW_2131362077 = 2131362077;

    public static final int VIEW_2131362636 = 2131362636;

    public static final int VIEW_2131361865 = 2131361865;

    public static final int VIEW_2131362078 = 2131362078;

    public static final int VIEW_2131362637 = 2131362637;

    public static final int VIEW_2131361871 = 2131361871;

    public static final int VIEW_2131362079 = 2131362079;

    public static final int VIEW_2131362638 = 2131362638;

    public static final int VIEW_2131361872 = 2131361872;

    public static final int VIEW_2131362080 = 2131362080;

    public static final int VIEW_2131362639 = 2131362639;

    public static final int VIEW_2131361873 = 2131361873;

    public static final int VIEW_2131362081 = 2131362081;

    public static final int VIEW_2131362646 = 2131362646;

    public static final int VIEW_2131361878 = 2131361878;

    public static final int VIEW_2131362082 = 2131362082;

    public static final int VIEW_2131362647 = 2131362647;

    public static final int VIEW_2131361916 = 2131361916;

    public static final int VIEW_2131362083 = 2131362083;

    public static final int VIEW_2131362652 = 2131362652;

    public static final int VIEW_2131361917 = 2131361917;

    public static final int VIEW_2131362087 = 2131362087;

    /**
     * 2131362745 is the largest value in the class. All values lie between 2131361855 and
     * 2131362745, well inside the int range.
     */
    public static final int VIEW_2131362745 = 2131362745;

    public static final int VIEW_2131361918 = 2131361918;

    public static final int VIEW_2131362088 = 2131362088;

    public static final int VIEW_2131361922 = 2131361922;

    public static final int VIEW_2131362091 = 2131362091;

    public static final int VIEW_2131361923 = 2131361923;

    public static final int VIEW_2131362095 = 2131362095;

    public static final int VIEW_2131361925 = 2131361925;

    public static final int VIEW_2131362098 = 2131362098;

    public static final int VIEW_2131361926 = 2131361926;

    public static final int VIEW_2131362099 = 2131362099;

    public static final int VIEW_2131361932 = 2131361932;

    public static final int VIEW_2131362100 = 2131362100;

    public static final int VIEW_2131361933 = 2131361933;

    public static final int VIEW_2131362101 = 2131362101;

    public static final int VIEW_2131361934 = 2131361934;

    public static final int VIEW_2131362102 = 2131362102;

    public static final int VIEW_2131361936 = 2131361936;

    public static final int VIEW_2131362103 = 2131362103;

    public static final int VIEW_2131361937 = 2131361937;

    public static final int VIEW_2131362104 = 2131362104;

    public static final int VIEW_2131361938 = 2131361938;

    public static final int VIEW_2131362105 = 2131362105;

    public static final int VIEW_2131361939 = 2131361939;

    public static final int VIEW_2131362106 = 2131362106;

    public static final int VIEW_2131361940 = 2131361940;

    public static final int VIEW_2131362108 = 2131362108;

    public static final int VIEW_2131361941 = 2131361941;

    public static final int VIEW_2131362111 = 2131362111;

    public static final int VIEW_2131361942 = 2131361942;

    public static final int VIEW_2131362112 = 2131362112;
}
