package app.core;

/**
 * Non-final public static ints, so they are not compile-time constants and can be reassigned at
 * runtime. Names run a to z, then A to Z, then repeat with a 0 suffix and after that a 1 suffix.
 * Values rise in declaration order with uneven gaps, so a value cannot be computed from its
 * neighbour. Blank lines only group the fields.
 */
public abstract class AttrIds {

    public static int attrIda = 2130968577;
    public static int attrIdb = 2130968578;
    public static int attrIdc = 2130968579;
    public static int attrIdd = 2130968580;
    public static int attrIde = 2130968581;

    public static int attrIdf = 2130968584;
    public static int attrIdg = 2130968585;
    public static int attrIdh = 2130968586;
    public static int attrIdi = 2130968587;
    public static int attrIdj = 2130968590;

    public static int attrIdk = 2130968591;
    public static int attrIdl = 2130968592;
    public static int attrIdm = 2130968594;
    public static int attrIdn = 2130968595;
    public static int attrIdo = 2130968596;

    public static int attrIdp = 2130968598;
    public static int attrIdq = 2130968599;
    public static int attrIdr = 2130968605;
    public static int attrIds = 2130968608;
    public static int attrIdt = 2130968609;

    public static int attrIdu = 2130968611;
    public static int attrIdv = 2130968613;
    public static int attrIdw = 2130968614;
    public static int attrIdx = 2130968615;
    public static int attrIdy = 2130968617;

    public static int attrIdz = 2130968618;
    public static int attrIdA = 2130968619;
    public static int attrIdB = 2130968620;
    public static int attrIdC = 2130968621;
    public static int attrIdD = 2130968622;

    public static int attrIdE = 2130968623;
    public static int attrIdF = 2130968626;
    public static int attrIdG = 2130968627;
    public static int attrIdH = 2130968628;
    public static int attrIdI = 2130968629;

    public static int attrIdJ = 2130968630;
    public static int attrIdK = 2130968676;
    public static int attrIdL = 2130968677;
    public static int attrIdM = 2130968678;
    public static int attrIdN = 2130968984;

    public static int attrIdO = 2130968985;
    public static int attrIdP = 2130968993;
    public static int attrIdQ = 2130968994;
    public static int attrIdR = 2130968995;
    public static int attrIdS = 2130969342;

    public static int attrIdT = 2130969657;
    public static int attrIdU = 2130969668;
    public static int attrIdV = 2130969752;
    public static int attrIdW = 2130969753;
    public static int attrIdX = 2130969832;

    public static int attrIdY = 2130969890;
    public static int attrIdZ = 2130969953;
    public static int attrIda0 = 2130970056;
    public static int attrIdb0 = 2130970063;
    public static int attrIdc0 = 2130970064;

    public static int attrIdd0 = 2130970065;
    public static int attrIde0 = 2130970068;
    public static int attrIdf0 = 2130970071;
    public static int attrIdg0 = 2130970075;
    public static int attrIdh0 = 2130970076;

    public static int attrIdi0 = 2130970078;
    public static int attrIdj0 = 2130970082;
    public static int attrIdk0 = 2130970084;
    public static int attrIdl0 = 2130970087;
    public static int attrIdm0 = 2130970090;

    public static int attrIdn0 = 2130970094;
    public static int attrIdo0 = 2130970095;
    public static int attrIdp0 = 2130970101;
    public static int attrIdq0 = 2130970102;
    public static int attrIdr0 = 2130970105;

    public static int attrIds0 = 2130970108;
    public static int attrIdt0 = 2130970111;
    public static int attrIdu0 = 2130970112;
    public static int attrIdv0 = 2130970113;
    public static int attrIdw0 = 2130970114;

    public static int attrIdx0 = 2130970119;
    public static int attrIdy0 = 2130970120;
    public static int attrIdz0 = 2130970122;

    public static int attrIdA0 = 2130970124;
    public static int attrIdB0 = 2130970126;
    public static int attrIdC0 = 2130970127;
    public static int attrIdD0 = 2130970128;
    public static int attrIdE0 = 2130970130;

    public static int attrIdF0 = 2130970131;
    public static int attrIdG0 = 2130970133;
    public static int attrIdH0 = 2130970136;
    public static int attrIdI0 = 2130970137;
    public static int attrIdJ0 = 2130970140;

    public static int attrIdK0 = 2130970145;
    public static int attrIdL0 = 2130970146;
    public static int attrIdM0 = 2130970147;
    public static int attrIdN0 = 2130970148;
    public static int attrIdO0 = 2130970149;

    public static int attrIdP0 = 2130970151;
    public static int attrIdQ0 = 2130970152;
    public static int attrIdR0 = 2130970156;
    public static int attrIdS0 = 2130970157;
    public static int attrIdT0 = 2130970158;

    public static int attrIdU0 = 2130970159;
    public static int attrIdV0 = 2130970160;
    public static int attrIdW0 = 2130970161;
    public static int attrIdX0 = 2130970168;
    public static int attrIdY0 = 2130970169;

    public static int attrIdZ0 = 2130970171;


    public static int attrIda1 = 2130970172;
    public static int attrIdb1 = 2130970174;
    public static int attrIdc1 = 2130970175;
    public static int attrIdd1 = 2130970177;
    public static int attrIde1 = 2130970203;

    public static int attrIdf1 = 2130970330;
}
