package app.resources;

/**
 * Each field holds the number written in its name. The fields are static but not final: the
 * compiler does not inline them, and an assignment anywhere changes the value for every later
 * reader. They cannot be used where Java needs a compile-time constant, such as switch case
 * labels.
 */
public abstract class StyleIds {

    public static int id2130968791 = 2130968791;
    public static int id2130968787 = 2130968787;
    public static int id2130968809 = 2130968809;
    public static int id2130968805 = 2130968805;
    public static int id2130968790 = 2130968790;
    public static int id2130968772 = 2130968772;
    public static int id2130968779 = 2130968779;
    public static int id2130968780 = 2130968780;
    public static int id2130968789 = 2130968789;
    public static int id2130968794 = 2130968794;
    public static int id2130968813 = 2130968813;
    public static int id2130968788 = 2130968788;
    public static int id2130968815 = 2130968815;
    public static int id2130968801 = 2130968801;
    public static int id2130968803 = 2130968803;
    public static int id2130968781 = 2130968781;
    public static int id2130968800 = 2130968800;
    public static int id2130968810 = 2130968810;
    public static int id2130968811 = 2130968811;
    public static int id2130968808 = 2130968808;
    public static int id2130968814 = 2130968814;
    public static int id2130968816 = 2130968816;
    public static int id2130968817 = 2130968817;
    public static int id2130968778 = 2130968778;
    public static int id2130968798 = 2130968798;
    public static int id2130968799 = 2130968799;
    public static int id2130968819 = 2130968819;
    public static int id2130968824 = 2130968824;
    public static int id2130968823 = 2130968823;
    public static int id2130968822 = 2130968822;
    public static int id2130968820 = 2130968820;
    public static int id2130968821 = 2130968821;
}
