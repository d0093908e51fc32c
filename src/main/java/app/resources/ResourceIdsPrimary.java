package app.resources;

/**
 * Holds only public static int IDs. The class is abstract, so it cannot be instantiated directly,
 * though a subclass still could because the implicit constructor is not private. Every value here
 * shares the top two bytes 0x7f13 and differs only in the low 16 bits.
 */
public abstract class ResourceIdsPrimary{
    /**
     * These fields are static but not final, so they are not compile-time constants. javac does
     * not inline them into callers, and they cannot be used as switch case labels. Any code may
     * also reassign one at runtime, which changes it for every reader. Worked split: 0x7f1300fb is
     * high byte 0x7f, next byte 0x13 and low half 0x00fb (251).
     */
    public static int primaryA = 0x7f1300fb;
    /**
     * Within each letter the IDs rise with the suffix: no suffix, then 0 through 5. For example, A
     * runs 0x00fb, 0x020e, 0x0419, 0x0694, 0x08f3, 0x0a21, 0x0bab.
     */
    public static int primaryA0 = 0x7f13020e;
    /**
     * Every value in this class is distinct, as the strict ascending order across the class shows.
     * Two fields sharing one value could not be told apart by comparison.
     */
    public static int primaryA1 = 0x7f130419;
    public static int primaryA2 = 0x7f130694;
    public static int primaryA3 = 0x7f1308f3;
    public static int primaryA4 = 0x7f130a21;
    public static int primaryA5 = 0x7f130bab;
    /**
     * Within one suffix column, neighbouring letters often differ by one (A 0x00fb, B 0x00fc, C
     * 0x00fd), but not always: E is 0x00ff and F jumps to 0x010a. Refer to each ID by name rather
     * than deriving it by adding an offset to another.
     */
    public static int primaryB = 0x7f1300fc;
    public static int primaryB0 = 0x7f13020f;
    public static int primaryB1 = 0x7f13041a;
    public static int primaryB2 = 0x7f130695;
    public static int primaryB3 = 0x7f1308f4;
    public static int primaryB4 = 0x7f130a22;
    public static int primaryB5 = 0x7f130bac;
    public static int primaryC = 0x7f1300fd;
    public static int primaryC0 = 0x7f130210;
    public static int primaryC1 = 0x7f13041b;
    public static int primaryC2 = 0x7f130696;
    public static int primaryC3 = 0x7f1308f5;
    public static int primaryC4 = 0x7f130a23;
    public static int primaryC5 = 0x7f130bad;
    public static int primaryD = 0x7f1300fe;
    /**
     * The 0 column jumps here: C0 is 0x0210 but D0 is 0x0234, a gap of 0x24 (36). Other columns
     * have similar gaps, so the offset between letters is not stable.
     */
    public static int primaryD0 = 0x7f130234;
    public static int primaryD1 = 0x7f13041d;
    public static int primaryD2 = 0x7f130697;
    public static int primaryD3 = 0x7f1308f6;
    public static int primaryD4 = 0x7f130a38;
    public static int primaryD5 = 0x7f130baf;
    public static int primaryE = 0x7f1300ff;
    public static int primaryE0 = 0x7f130235;
    public static int primaryE1 = 0x7f13041e;
    public static int primaryE2 = 0x7f1306ab;
    public static int primaryE3 = 0x7f1308f7;
    public static int primaryE4 = 0x7f130a3b;
    public static int primaryE5 = 0x7f130bb0;
    public static int primaryF = 0x7f13010a;
    public static int primaryF0 = 0x7f130240;
    public static int primaryF1 = 0x7f13041f;
    public static int primaryF2 = 0x7f1306ac;
    public static int primaryF3 = 0x7f1308f8;
    public static int primaryF4 = 0x7f130a4a;
    public static int primaryF5 = 0x7f130bb1;
    public static int primaryG = 0x7f13010b;
    public static int primaryG0 = 0x7f130241;
    public static int primaryG1 = 0x7f130421;
    public static int primaryG2 = 0x7f1306ef;
    public static int primaryG3 = 0x7f1308f9;
    public static int primaryG4 = 0x7f130a57;
    public static int primaryG5 = 0x7f130bb2;
    public static int primaryH = 0x7f13010c;
    public static int primaryH0 = 0x7f130242;
    public static int primaryH1 = 0x7f130422;
    public static int primaryH2 = 0x7f1306f0;
    public static int primaryH3 = 0x7f1308fa;
    public static int primaryH4 = 0x7f130a62;
    public static int primaryH5 = 0x7f130bb4;
    public static int primaryI = 0x7f13010d;
    public static int primaryI0 = 0x7f130243;
    public static int primaryI1 = 0x7f130423;
    public static int primaryI2 = 0x7f1306f1;
    public static int primaryI3 = 0x7f1308fb;
    public static int primaryI4 = 0x7f130a6f;
    public static int primaryI5 = 0x7f130bb5;
    public static int primaryJ = 0x7f13010e;
    public static int primaryJ0 = 0x7f130244;
    public static int primaryJ1 = 0x7f130424;
    public static int primaryJ2 = 0x7f1306f2;
    public static int primaryJ3 = 0x7f1308fc;
    public static int primaryJ4 = 0x7f130a70;
    public static int primaryJ5 = 0x7f130bb7;
    public static int primaryK = 0x7f13011a;
    public static int primaryK0 = 0x7f130245;
    public static int primaryK1 = 0x7f130443;
    public static int primaryK2 = 0x7f1306f3;
    public static int primaryK3 = 0x7f1308fd;
    public static int primaryK4 = 0x7f130a78;
    public static int primaryK5 = 0x7f130bba;
    public static int primaryL = 0x7f130137;
    public static int primaryL0 = 0x7f130246;
    public static int primaryL1 = 0x7f130445;
    public static int primaryL2 = 0x7f1306f4;
    public static int primaryL3 = 0x7f1308fe;
    public static int primaryL4 = 0x7f130a94;
    /**
     * From L through Z the uppercase groups stop at suffix 4, so there is no field L5 to Z5 and a
     * reference to one of them does not compile.
     */
    public static int primaryM = 0x7f130138;
    public static int primaryM0 = 0x7f130247;
    public static int primaryM1 = 0x7f130446;
    public static int primaryM2 = 0x7f1306f6;
    public static int primaryM3 = 0x7f130900;
    public static int primaryM4 = 0x7f130a95;
    public static int primaryN = 0x7f13013b;
    public static int primaryN0 = 0x7f130248;
    public static int primaryN1 = 0x7f130447;
    public static int primaryN2 = 0x7f1306f7;
    public static int primaryN3 = 0x7f130903;
    public static int primaryN4 = 0x7f130a9e;
    public static int primaryO = 0x7f130149;
    public static int primaryO0 = 0x7f130249;
    public static int primaryO1 = 0x7f13044a;
    public static int primaryO2 = 0x7f13075c;
    public static int primaryO3 = 0x7f130905;
    public static int primaryO4 = 0x7f130abc;
    public static int primaryP = 0x7f130161;
    public static int primaryP0 = 0x7f13026e;
    public static int primaryP1 = 0x7f1304b0;
    public static int primaryP2 = 0x7f13075d;
    public static int primaryP3 = 0x7f130958;
    public static int primaryP4 = 0x7f130abd;
    public static int primaryQ = 0x7f1301af;
    public static int primaryQ0 = 0x7f130295;
    public static int primaryQ1 = 0x7f1304b7;
    public static int primaryQ2 = 0x7f130761;
    public static int primaryQ3 = 0x7f130959;
    public static int primaryQ4 = 0x7f130abe;
    public static int primaryR = 0x7f1301bc;
    public static int primaryR0 = 0x7f130296;
    public static int primaryR1 = 0x7f1304b8;
    public static int primaryR2 = 0x7f130762;
    public static int primaryR3 = 0x7f13095a;
    public static int primaryR4 = 0x7f130abf;
    public static int primaryS = 0x7f1301bd;
    public static int primaryS0 = 0x7f130297;
    public static int primaryS1 = 0x7f1304b9;
    public static int primaryS2 = 0x7f130763;
    public static int primaryS3 = 0x7f13095b;
    public static int primaryS4 = 0x7f130ac0;
    public static int primaryT = 0x7f1301be;
    public static int primaryT0 = 0x7f130298;
    public static int primaryT1 = 0x7f1304ba;
    public static int primaryT2 = 0x7f130764;
    public static int primaryT3 = 0x7f13095c;
    public static int primaryT4 = 0x7f130ac1;
    public static int primaryU = 0x7f1301bf;
    public static int primaryU0 = 0x7f13029d;
    public static int primaryU1 = 0x7f1304bc;
    public static int primaryU2 = 0x7f130765;
    public static int primaryU3 = 0x7f13095d;
    public static int primaryU4 = 0x7f130ac2;
    public static int primaryV = 0x7f1301c4;
    public static int primaryV0 = 0x7f13029e;
    public static int primaryV1 = 0x7f1304bd;
    public static int primaryV2 = 0x7f130766;
    public static int primaryV3 = 0x7f13095e;
    public static int primaryV4 = 0x7f130ac3;
    public static int primaryW = 0x7f1301c5;
    public static int primaryW0 = 0x7f1302bd;
    public static int primaryW1 = 0x7f1304fc;
    public static int primaryW2 = 0x7f130767;
    public static int primaryW3 = 0x7f13095f;
    public static int primaryW4 = 0x7f130ac6;
    public static int primaryX = 0x7f1301c7;
    public static int primaryX0 = 0x7f13030a;
    public static int primaryX1 = 0x7f13050d;
    public static int primaryX2 = 0x7f130769;
    public static int primaryX3 = 0x7f130960;
    public static int primaryX4 = 0x7f130af7;
    public static int primaryY = 0x7f1301c8;
    public static int primaryY0 = 0x7f130351;
    public static int primaryY1 = 0x7f13050f;
    public static int primaryY2 = 0x7f13076b;
    public static int primaryY3 = 0x7f130963;
    public static int primaryY4 = 0x7f130af8;
    public static int primaryZ = 0x7f1301c9;
    public static int primaryZ0 = 0x7f130361;
    public static int primaryZ1 = 0x7f1305a1;
    public static int primaryZ2 = 0x7f13076d;
    public static int primaryZ3 = 0x7f130964;
    public static int primaryZ4 = 0x7f130af9;
    /**
     * The lowercase groups have smaller numbers than the uppercase ones in the same column: lowerA
     * is 0x0095 and lowerZ is 0x00f9, both below A at 0x00fb. Across the class the order is
     * lowercase a to z, then uppercase A to Z, first for no suffix, then the same again for suffix
     * 0, and so on. For example, Z is 0x01c9 and lowerA0 follows at 0x01ca.
     */
    public static int primaryLowerA = 0x7f130095;
    /**
     * Unlike the uppercase L to Z groups, every lowercase letter has all seven fields: the
     * suffix-less one plus 0 through 5.
     */
    public static int primaryLowerA0 = 0x7f1301ca;
    public static int primaryLowerA1 = 0x7f130365;
    public static int primaryLowerA2 = 0x7f1305b8;
    public static int primaryLowerA3 = 0x7f13076e;
    public static int primaryLowerA4 = 0x7f130965;
    public static int primaryLowerA5 = 0x7f130afb;
    public static int primaryLowerB = 0x7f130097;
    public static int primaryLowerB0 = 0x7f1301db;
    public static int primaryLowerB1 = 0x7f130369;
    public static int primaryLowerB2 = 0x7f1305ba;
    public static int primaryLowerB3 = 0x7f13076f;
    public static int primaryLowerB4 = 0x7f1309f0;
    public static int primaryLowerB5 = 0x7f130afd;
    public static int primaryLowerC = 0x7f130098;
    public static int primaryLowerC0 = 0x7f1301de;
    public static int primaryLowerC1 = 0x7f13036a;
    public static int primaryLowerC2 = 0x7f1305bd;
    public static int primaryLowerC3 = 0x7f130770;
    public static int primaryLowerC4 = 0x7f1309f8;
    public static int primaryLowerC5 = 0x7f130aff;
    public static int primaryLowerD = 0x7f130099;
    public static int primaryLowerD0 = 0x7f1301e0;
    public static int primaryLowerD1 = 0x7f13036b;
    public static int primaryLowerD2 = 0x7f1305be;
    public static int primaryLowerD3 = 0x7f130771;
    public static int primaryLowerD4 = 0x7f1309ff;
    public static int primaryLowerD5 = 0x7f130b01;
    public static int primaryLowerE = 0x7f13009a;
    public static int primaryLowerE0 = 0x7f1301e3;
    public static int primaryLowerE1 = 0x7f13036c;
    public static int primaryLowerE2 = 0x7f1305bf;
    public static int primaryLowerE3 = 0x7f130772;
    public static int primaryLowerE4 = 0x7f130a00;
    public static int primaryLowerE5 = 0x7f130b03;
    public static int primaryLowerF = 0x7f13009b;
    public static int primaryLowerF0 = 0x7f1301e5;
    public static int primaryLowerF1 = 0x7f13037f;
    public static int primaryLowerF2 = 0x7f1305c0;
    public static int primaryLowerF3 = 0x7f130773;
    public static int primaryLowerF4 = 0x7f130a02;
    public static int primaryLowerF5 = 0x7f130b07;
    public static int primaryLowerG = 0x7f13009c;
    public static int primaryLowerG0 = 0x7f1301e7;
    public static int primaryLowerG1 = 0x7f1303a2;
    public static int primaryLowerG2 = 0x7f1305c4;
    public static int primaryLowerG3 = 0x7f130774;
    public static int primaryLowerG4 = 0x7f130a03;
    public static int primaryLowerG5 = 0x7f130b08;
    public static int primaryLowerH = 0x7f1300c5;
    public static int primaryLowerH0 = 0x7f1301e8;
    public static int primaryLowerH1 = 0x7f1303a9;
    public static int primaryLowerH2 = 0x7f1305c6;
    public static int primaryLowerH3 = 0x7f130775;
    public static int primaryLowerH4 = 0x7f130a04;
    public static int primaryLowerH5 = 0x7f130b0c;
    public static int primaryLowerI = 0x7f1300d4;
    public static int primaryLowerI0 = 0x7f1301ec;
    public static int primaryLowerI1 = 0x7f1303b8;
    public static int primaryLowerI2 = 0x7f1305d8;
    public static int primaryLowerI3 = 0x7f130777;
    public static int primaryLowerI4 = 0x7f130a0d;
    public static int primaryLowerI5 = 0x7f130b0d;
    public static int primaryLowerJ = 0x7f1300db;
    public static int primaryLowerJ0 = 0x7f1301ee;
    public static int primaryLowerJ1 = 0x7f1303b9;
    public static int primaryLowerJ2 = 0x7f1305d9;
    public static int primaryLowerJ3 = 0x7f130779;
    public static int primaryLowerJ4 = 0x7f130a0e;
    public static int primaryLowerJ5 = 0x7f130b0f;
    public static int primaryLowerK = 0x7f1300dc;
    public static int primaryLowerK0 = 0x7f1301ef;
    public static int primaryLowerK1 = 0x7f1303bd;
    public static int primaryLowerK2 = 0x7f1305da;
    public static int primaryLowerK3 = 0x7f13077b;
    public static int primaryLowerK4 = 0x7f130a0f;
    public static int primaryLowerK5 = 0x7f130b11;
    public static int primaryLowerL = 0x7f1300e6;
    public static int primaryLowerL0 = 0x7f1301f0;
    public static int primaryLowerL1 = 0x7f1303c2;
    public static int primaryLowerL2 = 0x7f1305db;
    public static int primaryLowerL3 = 0x7f13077e;
    public static int primaryLowerL4 = 0x7f130a10;
    public static int primaryLowerL5 = 0x7f130b56;
    public static int primaryLowerM = 0x7f1300e7;
    public static int primaryLowerM0 = 0x7f1301fb;
    public static int primaryLowerM1 = 0x7f1303fe;
    public static int primaryLowerM2 = 0x7f1305dc;
    public static int primaryLowerM3 = 0x7f130781;
    public static int primaryLowerM4 = 0x7f130a11;
    public static int primaryLowerM5 = 0x7f130b6a;
    public static int primaryLowerN = 0x7f1300e8;
    public static int primaryLowerN0 = 0x7f1301fc;
    public static int primaryLowerN1 = 0x7f130401;
    public static int primaryLowerN2 = 0x7f1305dd;
    public static int primaryLowerN3 = 0x7f130782;
    public static int primaryLowerN4 = 0x7f130a12;
    public static int primaryLowerN5 = 0x7f130b71;
    public static int primaryLowerO = 0x7f1300e9;
    public static int primaryLowerO0 = 0x7f1301fd;
    public static int primaryLowerO1 = 0x7f130404;
    public static int primaryLowerO2 = 0x7f1305de;
    public static int primaryLowerO3 = 0x7f130783;
    public static int primaryLowerO4 = 0x7f130a13;
    public static int primaryLowerO5 = 0x7f130b91;
    public static int primaryLowerP = 0x7f1300ea;
    public static int primaryLowerP0 = 0x7f1301fe;
    public static int primaryLowerP1 = 0x7f130409;
    public static int primaryLowerP2 = 0x7f1305e9;
    public static int primaryLowerP3 = 0x7f130784;
    public static int primaryLowerP4 = 0x7f130a14;
    public static int primaryLowerP5 = 0x7f130b98;
    public static int primaryLowerQ = 0x7f1300eb;
    public static int primaryLowerQ0 = 0x7f1301ff;
    public static int primaryLowerQ1 = 0x7f13040a;
    public static int primaryLowerQ2 = 0x7f1305ea;
    public static int primaryLowerQ3 = 0x7f130785;
    public static int primaryLowerQ4 = 0x7f130a15;
    public static int primaryLowerQ5 = 0x7f130b99;
    public static int primaryLowerR = 0x7f1300ec;
    public static int primaryLowerR0 = 0x7f130200;
    public static int primaryLowerR1 = 0x7f13040b;
    public static int primaryLowerR2 = 0x7f1305eb;
    public static int primaryLowerR3 = 0x7f130786;
    public static int primaryLowerR4 = 0x7f130a16;
    public static int primaryLowerR5 = 0x7f130b9a;
    public static int primaryLowerS = 0x7f1300ed;
    public static int primaryLowerS0 = 0x7f130201;
    public static int primaryLowerS1 = 0x7f13040c;
    public static int primaryLowerS2 = 0x7f1305ec;
    public static int primaryLowerS3 = 0x7f130787;
    public static int primaryLowerS4 = 0x7f130a17;
    public static int primaryLowerS5 = 0x7f130b9b;
    public static int primaryLowerT = 0x7f1300ee;
    public static int primaryLowerT0 = 0x7f130202;
    public static int primaryLowerT1 = 0x7f13040d;
    public static int primaryLowerT2 = 0x7f1305ed;
    public static int primaryLowerT3 = 0x7f130789;
    public static int primaryLowerT4 = 0x7f130a18;
    public static int primaryLowerT5 = 0x7f130b9c;
    public static int primaryLowerU = 0x7f1300f0;
    public static int primaryLowerU0 = 0x7f130203;
    public static int primaryLowerU1 = 0x7f13040e;
    public static int primaryLowerU2 = 0x7f1305ee;
    /**
     * The 3 column widens here: lowerT3 is 0x0789 but lowerU3 is 0x0887, a step of 0xfe (254).
     */
    public static int primaryLowerU3 = 0x7f130887;
    public static int primaryLowerU4 = 0x7f130a19;
    public static int primaryLowerU5 = 0x7f130b9d;
    public static int primaryLowerV = 0x7f1300f1;
    public static int primaryLowerV0 = 0x7f130204;
    public static int primaryLowerV1 = 0x7f13040f;
    public static int primaryLowerV2 = 0x7f130632;
    public static int primaryLowerV3 = 0x7f13089e;
    public static int primaryLowerV4 = 0x7f130a1a;
    public static int primaryLowerV5 = 0x7f130ba5;
    public static int primaryLowerW = 0x7f1300f2;
    public static int primaryLowerW0 = 0x7f130205;
    public static int primaryLowerW1 = 0x7f130411;
    public static int primaryLowerW2 = 0x7f13066a;
    public static int primaryLowerW3 = 0x7f1308b5;
    public static int primaryLowerW4 = 0x7f130a1c;
    public static int primaryLowerW5 = 0x7f130ba7;
    public static int primaryLowerX = 0x7f1300f3;
    public static int primaryLowerX0 = 0x7f130207;
    public static int primaryLowerX1 = 0x7f130412;
    public static int primaryLowerX2 = 0x7f13067f;
    public static int primaryLowerX3 = 0x7f1308bc;
    public static int primaryLowerX4 = 0x7f130a1d;
    public static int primaryLowerX5 = 0x7f130ba8;
    public static int primaryLowerY = 0x7f1300f4;
    public static int primaryLowerY0 = 0x7f13020a;
    public static int primaryLowerY1 = 0x7f130413;
    public static int primaryLowerY2 = 0x7f130692;
    public static int primaryLowerY3 = 0x7f1308ce;
    public static int primaryLowerY4 = 0x7f130a1e;
    public static int primaryLowerY5 = 0x7f130ba9;
    public static int primaryLowerZ = 0x7f1300f9;
    public static int primaryLowerZ0 = 0x7f13020c;
    public static int primaryLowerZ1 = 0x7f130414;
    public static int primaryLowerZ2 = 0x7f130693;
    public static int primaryLowerZ3 = 0x7f1308f2;
    public static int primaryLowerZ4 = 0x7f130a20;
    public static int primaryLowerZ5 = 0x7f130baa;
}
