package app.resources;

/**
 * Holder for identifier values. It is abstract and declares no constructor, so its fields are only
 * read statically. Every field is static but not final, so none is a compile-time constant. They
 * cannot be used as switch case labels or annotation arguments. Each read fetches the field's
 * current value at run time instead of a copy inlined by the compiler, so an assignment anywhere
 * is seen by every later reader.
 */
public abstract class IdRes {

    /**
     * Each value follows the 32-bit Android resource ID layout 0xPPTTEEEE: a package byte, a type
     * byte, then a 16-bit entry index. For 0x7f0a000f that is package 0x7f, type 0x0a and entry
     * 0x000f (15). Every field in this class carries type byte 0x0a. The sibling holders use 0x0b,
     * 0x0d, 0x0f and 0x10. The top byte 0x7f is below 0x80, so every value is a positive int and
     * signed comparison matches hex order. New fields keep the pattern res_ followed by the eight
     * lowercase hex digits of the value.
     */
    public static int res_7f0a000f = 0x7f0a000f ;
    public static int res_7f0a0010 = 0x7f0a0010 ;
    public static int res_7f0a0012 = 0x7f0a0012 ;
    public static int res_7f0a0013 = 0x7f0a0013 ;
    public static int res_7f0a0014 = 0x7f0a0014 ;
    public static int res_7f0a0015 = 0x7f0a0015 ;
    public static int res_7f0a0016 = 0x7f0a0016 ;
    public static int res_7f0a0017 = 0x7f0a0017 ;
    public static int res_7f0a003b = 0x7f0a003b ;
    public static int res_7f0a003c = 0x7f0a003c ;
    public static int res_7f0a003f = 0x7f0a003f ;
    public static int res_7f0a0043 = 0x7f0a0043 ;
    public static int res_7f0a004b = 0x7f0a004b ;
    public static int res_7f0a009b = 0x7f0a009b ;
    public static int res_7f0a009c = 0x7f0a009c ;
    public static int res_7f0a009d = 0x7f0a009d ;
    public static int res_7f0a009e = 0x7f0a009e ;
    public static int res_7f0a00a0 = 0x7f0a00a0 ;
    public static int res_7f0a00a4 = 0x7f0a00a4 ;
    public static int res_7f0a00a6 = 0x7f0a00a6 ;
    public static int res_7f0a00ea = 0x7f0a00ea ;
    public static int res_7f0a00eb = 0x7f0a00eb ;
    public static int res_7f0a00ec = 0x7f0a00ec ;
    public static int res_7f0a00ed = 0x7f0a00ed ;
    public static int res_7f0a00ee = 0x7f0a00ee ;
    public static int res_7f0a00ef = 0x7f0a00ef ;

    /**
     * Entry indices are not contiguous: 0x00f1 jumps to 0x00f7, and 0x00fb skips to 0x00fd. One ID
     * cannot be derived from another by adding an offset. The number of fields also says nothing
     * about the highest index.
     */
    public static int res_7f0a00f0 = 0x7f0a00f0 ;
    public static int res_7f0a00f1 = 0x7f0a00f1 ;
    public static int res_7f0a00f7 = 0x7f0a00f7 ;
    public static int res_7f0a00f8 = 0x7f0a00f8 ;
    public static int res_7f0a00f9 = 0x7f0a00f9 ;
    public static int res_7f0a00fa = 0x7f0a00fa ;
    public static int res_7f0a00fb = 0x7f0a00fb ;
    public static int res_7f0a00fd = 0x7f0a00fd ;
    public static int res_7f0a00fe = 0x7f0a00fe ;
    public static int res_7f0a00ff = 0x7f0a00ff ;
    public static int res_7f0a0100 = 0x7f0a0100 ;
    public static int res_7f0a0101 = 0x7f0a0101 ;
    public static int res_7f0a0102 = 0x7f0a0102 ;
    public static int res_7f0a0103 = 0x7f0a0103 ;
    public static int res_7f0a0106 = 0x7f0a0106 ;
    public static int res_7f0a0107 = 0x7f0a0107 ;
    public static int res_7f0a0108 = 0x7f0a0108 ;
    public static int res_7f0a0109 = 0x7f0a0109 ;
    public static int res_7f0a010a = 0x7f0a010a ;
    public static int res_7f0a010b = 0x7f0a010b ;
    public static int res_7f0a010c = 0x7f0a010c ;
    public static int res_7f0a0113 = 0x7f0a0113 ;
    public static int res_7f0a0114 = 0x7f0a0114 ;
    public static int res_7f0a0115 = 0x7f0a0115 ;
    public static int res_7f0a0116 = 0x7f0a0116 ;
    public static int res_7f0a0117 = 0x7f0a0117 ;

    /**
     * From here the fields are interleaved in groups of six taken from separate index ranges:
     * 0x015c, 0x0438, 0x0470, 0x06bb, 0x07cb, 0x095b, then 0x015d, 0x0439, and so on. Source order
     * is therefore not numeric order, and neighbouring lines are not adjacent IDs. Declaration
     * position carries no meaning. Each field takes its value only from its own literal, so
     * inserting, moving or removing a line never changes any other value.
     */
    public static int res_7f0a015c = 0x7f0a015c ;
    public static int res_7f0a0438 = 0x7f0a0438 ;
    public static int res_7f0a0470 = 0x7f0a0470 ;
    public static int res_7f0a06bb = 0x7f0a06bb ;
    public static int res_7f0a07cb = 0x7f0a07cb ;
    public static int res_7f0a095b = 0x7f0a095b ;
    public static int res_7f0a015d = 0x7f0a015d ;
    public static int res_7f0a0439 = 0x7f0a0439 ;
    public static int res_7f0a0471 = 0x7f0a0471 ;
    public static int res_7f0a06bc = 0x7f0a06bc ;
    public static int res_7f0a07cc = 0x7f0a07cc ;
    public static int res_7f0a09ed = 0x7f0a09ed ;
    public static int res_7f0a01b8 = 0x7f0a01b8 ;
    public static int res_7f0a043d = 0x7f0a043d ;
    public static int res_7f0a0472 = 0x7f0a0472 ;
    public static int res_7f0a06bd = 0x7f0a06bd ;
    public static int res_7f0a07cd = 0x7f0a07cd ;
    public static int res_7f0a09ff = 0x7f0a09ff ;
    public static int res_7f0a01ea = 0x7f0a01ea ;
    public static int res_7f0a043e = 0x7f0a043e ;
    public static int res_7f0a0473 = 0x7f0a0473 ;
    public static int res_7f0a06be = 0x7f0a06be ;
    public static int res_7f0a07e6 = 0x7f0a07e6 ;
    public static int res_7f0a0a01 = 0x7f0a0a01 ;
    public static int res_7f0a01eb = 0x7f0a01eb ;
    public static int res_7f0a043f = 0x7f0a043f ;
    public static int res_7f0a0474 = 0x7f0a0474 ;
    public static int res_7f0a06bf = 0x7f0a06bf ;
    public static int res_7f0a07f2 = 0x7f0a07f2 ;
    public static int res_7f0a0a09 = 0x7f0a0a09 ;
    public static int res_7f0a0208 = 0x7f0a0208 ;
    public static int res_7f0a0440 = 0x7f0a0440 ;
    public static int res_7f0a0475 = 0x7f0a0475 ;
    public static int res_7f0a06c0 = 0x7f0a06c0 ;
    public static int res_7f0a0827 = 0x7f0a0827 ;
    public static int res_7f0a0a0c = 0x7f0a0a0c ;
    public static int res_7f0a0209 = 0x7f0a0209 ;
    public static int res_7f0a0441 = 0x7f0a0441 ;
    public static int res_7f0a0494 = 0x7f0a0494 ;
    public static int res_7f0a06c1 = 0x7f0a06c1 ;
    public static int res_7f0a0828 = 0x7f0a0828 ;
    public static int res_7f0a0a0d = 0x7f0a0a0d ;
    public static int res_7f0a020c = 0x7f0a020c ;
    public static int res_7f0a0443 = 0x7f0a0443 ;
    public static int res_7f0a04d5 = 0x7f0a04d5 ;
    public static int res_7f0a06c3 = 0x7f0a06c3 ;
    public static int res_7f0a0829 = 0x7f0a0829 ;
    public static int res_7f0a0a0e = 0x7f0a0a0e ;
    public static int res_7f0a020f = 0x7f0a020f ;
    public static int res_7f0a0444 = 0x7f0a0444 ;
    public static int res_7f0a04d6 = 0x7f0a04d6 ;
    public static int res_7f0a06c4 = 0x7f0a06c4 ;
    public static int res_7f0a0843 = 0x7f0a0843 ;
    public static int res_7f0a0a0f = 0x7f0a0a0f ;
    public static int res_7f0a0210 = 0x7f0a0210 ;
    public static int res_7f0a0445 = 0x7f0a0445 ;
    public static int res_7f0a04f4 = 0x7f0a04f4 ;
    public static int res_7f0a06c5 = 0x7f0a06c5 ;
    public static int res_7f0a0862 = 0x7f0a0862 ;
    public static int res_7f0a0a10 = 0x7f0a0a10 ;
    public static int res_7f0a021f = 0x7f0a021f ;
    public static int res_7f0a0446 = 0x7f0a0446 ;
    public static int res_7f0a0510 = 0x7f0a0510 ;
    public static int res_7f0a06c6 = 0x7f0a06c6 ;
    public static int res_7f0a0865 = 0x7f0a0865 ;
    public static int res_7f0a0a11 = 0x7f0a0a11 ;
    public static int res_7f0a023b = 0x7f0a023b ;
    public static int res_7f0a0447 = 0x7f0a0447 ;
    public static int res_7f0a0511 = 0x7f0a0511 ;
    public static int res_7f0a06c7 = 0x7f0a06c7 ;
    public static int res_7f0a087e = 0x7f0a087e ;
    public static int res_7f0a0a12 = 0x7f0a0a12 ;
    public static int res_7f0a024f = 0x7f0a024f ;
    public static int res_7f0a0448 = 0x7f0a0448 ;
    public static int res_7f0a0515 = 0x7f0a0515 ;
    public static int res_7f0a06c8 = 0x7f0a06c8 ;
    public static int res_7f0a087f = 0x7f0a087f ;
    public static int res_7f0a0a14 = 0x7f0a0a14 ;
    public static int res_7f0a0250 = 0x7f0a0250 ;
    public static int res_7f0a0449 = 0x7f0a0449 ;
    public static int res_7f0a051d = 0x7f0a051d ;
    public static int res_7f0a06c9 = 0x7f0a06c9 ;
    public static int res_7f0a0880 = 0x7f0a0880 ;
    public static int res_7f0a0a21 = 0x7f0a0a21 ;
    public static int res_7f0a0286 = 0x7f0a0286 ;
    public static int res_7f0a044a = 0x7f0a044a ;
    public static int res_7f0a051e = 0x7f0a051e ;
    public static int res_7f0a06ca = 0x7f0a06ca ;
    public static int res_7f0a0881 = 0x7f0a0881 ;
    public static int res_7f0a0a25 = 0x7f0a0a25 ;
    public static int res_7f0a02a4 = 0x7f0a02a4 ;
    public static int res_7f0a044b = 0x7f0a044b ;
    public static int res_7f0a051f = 0x7f0a051f ;
    public static int res_7f0a06cb = 0x7f0a06cb ;
    public static int res_7f0a0882 = 0x7f0a0882 ;
    public static int res_7f0a0a27 = 0x7f0a0a27 ;
    public static int res_7f0a02a5 = 0x7f0a02a5 ;
    public static int res_7f0a044c = 0x7f0a044c ;
    public static int res_7f0a0520 = 0x7f0a0520 ;
    public static int res_7f0a06cc = 0x7f0a06cc ;
    public static int res_7f0a0884 = 0x7f0a0884 ;
    public static int res_7f0a0a36 = 0x7f0a0a36 ;
    public static int res_7f0a02d9 = 0x7f0a02d9 ;
    public static int res_7f0a044d = 0x7f0a044d ;
    public static int res_7f0a053a = 0x7f0a053a ;
    public static int res_7f0a06cd = 0x7f0a06cd ;
    public static int res_7f0a0885 = 0x7f0a0885 ;
    public static int res_7f0a0a37 = 0x7f0a0a37 ;
    public static int res_7f0a02f2 = 0x7f0a02f2 ;
    public static int res_7f0a044e = 0x7f0a044e ;
    public static int res_7f0a058d = 0x7f0a058d ;
    public static int res_7f0a06ce = 0x7f0a06ce ;
    public static int res_7f0a0888 = 0x7f0a0888 ;
    public static int res_7f0a0a38 = 0x7f0a0a38 ;
    public static int res_7f0a02f3 = 0x7f0a02f3 ;
    public static int res_7f0a044f = 0x7f0a044f ;
    public static int res_7f0a058f = 0x7f0a058f ;
    public static int res_7f0a06d0 = 0x7f0a06d0 ;
    public static int res_7f0a0889 = 0x7f0a0889 ;
    public static int res_7f0a0a39 = 0x7f0a0a39 ;
    public static int res_7f0a0301 = 0x7f0a0301 ;
    public static int res_7f0a0450 = 0x7f0a0450 ;
    public static int res_7f0a0590 = 0x7f0a0590 ;
    public static int res_7f0a06d1 = 0x7f0a06d1 ;
    public static int res_7f0a088a = 0x7f0a088a ;
    public static int res_7f0a0a3a = 0x7f0a0a3a ;
    public static int res_7f0a0308 = 0x7f0a0308 ;
    public static int res_7f0a0451 = 0x7f0a0451 ;
    public static int res_7f0a0591 = 0x7f0a0591 ;
    public static int res_7f0a06d2 = 0x7f0a06d2 ;
    public static int res_7f0a088b = 0x7f0a088b ;
    public static int res_7f0a0a3b = 0x7f0a0a3b ;
    public static int res_7f0a030b = 0x7f0a030b ;
    public static int res_7f0a0452 = 0x7f0a0452 ;
    public static int res_7f0a0592 = 0x7f0a0592 ;
    public static int res_7f0a06d3 = 0x7f0a06d3 ;
    public static int res_7f0a088c = 0x7f0a088c ;
    public static int res_7f0a0a3c = 0x7f0a0a3c ;
    public static int res_7f0a030e = 0x7f0a030e ;
    public static int res_7f0a0453 = 0x7f0a0453 ;
    public static int res_7f0a0597 = 0x7f0a0597 ;
    public static int res_7f0a06d4 = 0x7f0a06d4 ;
    public static int res_7f0a088d = 0x7f0a088d ;
    public static int res_7f0a0a3e = 0x7f0a0a3e ;
    public static int res_7f0a0357 = 0x7f0a0357 ;
    public static int res_7f0a0454 = 0x7f0a0454 ;
    public static int res_7f0a05a7 = 0x7f0a05a7 ;
    public static int res_7f0a06d5 = 0x7f0a06d5 ;
    public static int res_7f0a0892 = 0x7f0a0892 ;
    public static int res_7f0a0a3f = 0x7f0a0a3f ;
    public static int res_7f0a0358 = 0x7f0a0358 ;
    public static int res_7f0a0455 = 0x7f0a0455 ;
    public static int res_7f0a05a8 = 0x7f0a05a8 ;
    public static int res_7f0a06d6 = 0x7f0a06d6 ;
    public static int res_7f0a089a = 0x7f0a089a ;
    public static int res_7f0a0a8d = 0x7f0a0a8d ;

    /**
     * Because each field name spells out its own value, two fields with the same value would have
     * the same name, and the class would fail to compile. That only holds while every new entry
     * follows the naming rule. A field named after one value but set to another would escape this
     * check and could silently alias an existing ID.
     */
    public static int res_7f0a0359 = 0x7f0a0359 ;
    public static int res_7f0a0456 = 0x7f0a0456 ;
    public static int res_7f0a05bb = 0x7f0a05bb ;
    public static int res_7f0a06d7 = 0x7f0a06d7 ;
    public static int res_7f0a08a8 = 0x7f0a08a8 ;
    public static int res_7f0a0a8e = 0x7f0a0a8e ;
    public static int res_7f0a035a = 0x7f0a035a ;
    public static int res_7f0a0457 = 0x7f0a0457 ;
    public static int res_7f0a05bc = 0x7f0a05bc ;
    public static int res_7f0a06d8 = 0x7f0a06d8 ;
    public static int res_7f0a08a9 = 0x7f0a08a9 ;
    public static int res_7f0a0a90 = 0x7f0a0a90 ;
    public static int res_7f0a0379 = 0x7f0a0379 ;
    public static int res_7f0a0458 = 0x7f0a0458 ;
    public static int res_7f0a05bd = 0x7f0a05bd ;
    public static int res_7f0a06d9 = 0x7f0a06d9 ;
    public static int res_7f0a08aa = 0x7f0a08aa ;
    public static int res_7f0a0a91 = 0x7f0a0a91 ;
    public static int res_7f0a03c4 = 0x7f0a03c4 ;
    public static int res_7f0a0459 = 0x7f0a0459 ;
    public static int res_7f0a05c6 = 0x7f0a05c6 ;
    public static int res_7f0a06da = 0x7f0a06da ;
    public static int res_7f0a08ab = 0x7f0a08ab ;
    public static int res_7f0a0a92 = 0x7f0a0a92 ;
    public static int res_7f0a03ca = 0x7f0a03ca ;
    public static int res_7f0a045a = 0x7f0a045a ;
    public static int res_7f0a05c7 = 0x7f0a05c7 ;
    public static int res_7f0a06db = 0x7f0a06db ;
    public static int res_7f0a08ac = 0x7f0a08ac ;
    public static int res_7f0a0a93 = 0x7f0a0a93 ;
    public static int res_7f0a03d4 = 0x7f0a03d4 ;
    public static int res_7f0a045b = 0x7f0a045b ;
    public static int res_7f0a05c8 = 0x7f0a05c8 ;
    public static int res_7f0a06dc = 0x7f0a06dc ;
    public static int res_7f0a08ae = 0x7f0a08ae ;
    public static int res_7f0a0a94 = 0x7f0a0a94 ;
    public static int res_7f0a03d6 = 0x7f0a03d6 ;
    public static int res_7f0a045c = 0x7f0a045c ;
    public static int res_7f0a05e6 = 0x7f0a05e6 ;
    public static int res_7f0a06dd = 0x7f0a06dd ;
    public static int res_7f0a08af = 0x7f0a08af ;
    public static int res_7f0a0a95 = 0x7f0a0a95 ;
    public static int res_7f0a03ee = 0x7f0a03ee ;
    public static int res_7f0a045d = 0x7f0a045d ;
    public static int res_7f0a0662 = 0x7f0a0662 ;
    public static int res_7f0a06de = 0x7f0a06de ;
    public static int res_7f0a08ba = 0x7f0a08ba ;
    public static int res_7f0a0a96 = 0x7f0a0a96 ;
    public static int res_7f0a040c = 0x7f0a040c ;
    public static int res_7f0a045e = 0x7f0a045e ;
    public static int res_7f0a0663 = 0x7f0a0663 ;
    public static int res_7f0a06df = 0x7f0a06df ;
    public static int res_7f0a08bb = 0x7f0a08bb ;
    public static int res_7f0a0a97 = 0x7f0a0a97 ;
    public static int res_7f0a040f = 0x7f0a040f ;
    public static int res_7f0a045f = 0x7f0a045f ;
    public static int res_7f0a0664 = 0x7f0a0664 ;
    public static int res_7f0a06e0 = 0x7f0a06e0 ;
    public static int res_7f0a08bc = 0x7f0a08bc ;
    public static int res_7f0a0a98 = 0x7f0a0a98 ;
    public static int res_7f0a0424 = 0x7f0a0424 ;
    public static int res_7f0a0460 = 0x7f0a0460 ;
    public static int res_7f0a0665 = 0x7f0a0665 ;
    public static int res_7f0a06e1 = 0x7f0a06e1 ;
    public static int res_7f0a08bd = 0x7f0a08bd ;
    public static int res_7f0a0a99 = 0x7f0a0a99 ;
    public static int res_7f0a0426 = 0x7f0a0426 ;
    public static int res_7f0a0461 = 0x7f0a0461 ;
    public static int res_7f0a0666 = 0x7f0a0666 ;
    public static int res_7f0a06e3 = 0x7f0a06e3 ;
    public static int res_7f0a08be = 0x7f0a08be ;
    public static int res_7f0a0a9a = 0x7f0a0a9a ;
    public static int res_7f0a0429 = 0x7f0a0429 ;
    public static int res_7f0a0462 = 0x7f0a0462 ;
    public static int res_7f0a0668 = 0x7f0a0668 ;
    public static int res_7f0a06e5 = 0x7f0a06e5 ;
    public static int res_7f0a08e6 = 0x7f0a08e6 ;
    public static int res_7f0a0a9b = 0x7f0a0a9b ;
    public static int res_7f0a042a = 0x7f0a042a ;
    public static int res_7f0a0463 = 0x7f0a0463 ;
    public static int res_7f0a0669 = 0x7f0a0669 ;
    public static int res_7f0a06e6 = 0x7f0a06e6 ;
    public static int res_7f0a08e7 = 0x7f0a08e7 ;
    public static int res_7f0a0a9c = 0x7f0a0a9c ;
    public static int res_7f0a042b = 0x7f0a042b ;
    public static int res_7f0a0464 = 0x7f0a0464 ;
    public static int res_7f0a066a = 0x7f0a066a ;
    public static int res_7f0a06e8 = 0x7f0a06e8 ;
    public static int res_7f0a08e8 = 0x7f0a08e8 ;
    public static int res_7f0a0a9d = 0x7f0a0a9d ;
    public static int res_7f0a042c = 0x7f0a042c ;
    public static int res_7f0a0465 = 0x7f0a0465 ;
    public static int res_7f0a066b = 0x7f0a066b ;
    public static int res_7f0a06e9 = 0x7f0a06e9 ;
    public static int res_7f0a08e9 = 0x7f0a08e9 ;
    public static int res_7f0a0a9e = 0x7f0a0a9e ;
    public static int res_7f0a042d = 0x7f0a042d ;
    public static int res_7f0a0466 = 0x7f0a0466 ;
    public static int res_7f0a066c = 0x7f0a066c ;
    public static int res_7f0a06eb = 0x7f0a06eb ;
    public static int res_7f0a091e = 0x7f0a091e ;
    public static int res_7f0a0a9f = 0x7f0a0a9f ;
    public static int res_7f0a042e = 0x7f0a042e ;
    public static int res_7f0a0467 = 0x7f0a0467 ;
    public static int res_7f0a066d = 0x7f0a066d ;
    public static int res_7f0a06f0 = 0x7f0a06f0 ;
    public static int res_7f0a091f = 0x7f0a091f ;
    /**
     * This is the largest entry index in the class, 0x0aa0 (2720). That is far inside the 16-bit
     * entry field, whose maximum is 0xffff (65535).
     */
    public static int res_7f0a0aa0 = 0x7f0a0aa0 ;
    public static int res_7f0a042f = 0x7f0a042f ;
    public static int res_7f0a0468 = 0x7f0a0468 ;
    public static int res_7f0a066e = 0x7f0a066e ;
    public static int res_7f0a06f1 = 0x7f0a06f1 ;
    public static int res_7f0a0931 = 0x7f0a0931 ;
    public static int res_7f0a0430 = 0x7f0a0430 ;
    public static int res_7f0a0469 = 0x7f0a0469 ;
    public static int res_7f0a066f = 0x7f0a066f ;
    public static int res_7f0a06f2 = 0x7f0a06f2 ;
    public static int res_7f0a0952 = 0x7f0a0952 ;
    public static int res_7f0a0431 = 0x7f0a0431 ;
    public static int res_7f0a046a = 0x7f0a046a ;
    public static int res_7f0a0670 = 0x7f0a0670 ;
    public static int res_7f0a06f3 = 0x7f0a06f3 ;
    public static int res_7f0a0953 = 0x7f0a0953 ;
    public static int res_7f0a0432 = 0x7f0a0432 ;
    public static int res_7f0a046b = 0x7f0a046b ;
    public static int res_7f0a0671 = 0x7f0a0671 ;
    public static int res_7f0a06f5 = 0x7f0a06f5 ;
    public static int res_7f0a0955 = 0x7f0a0955 ;
    public static int res_7f0a0433 = 0x7f0a0433 ;
    public static int res_7f0a046c = 0x7f0a046c ;
    public static int res_7f0a06b7 = 0x7f0a06b7 ;
    public static int res_7f0a0724 = 0x7f0a0724 ;
    public static int res_7f0a0957 = 0x7f0a0957 ;
    public static int res_7f0a0434 = 0x7f0a0434 ;
    public static int res_7f0a046d = 0x7f0a046d ;
    public static int res_7f0a06b8 = 0x7f0a06b8 ;
    public static int res_7f0a073c = 0x7f0a073c ;
    public static int res_7f0a0958 = 0x7f0a0958 ;
    public static int res_7f0a0435 = 0x7f0a0435 ;
    public static int res_7f0a046e = 0x7f0a046e ;
    public static int res_7f0a06b9 = 0x7f0a06b9 ;
    public static int res_7f0a07b5 = 0x7f0a07b5 ;
    public static int res_7f0a0959 = 0x7f0a0959 ;
    public static int res_7f0a0436 = 0x7f0a0436 ;
    public static int res_7f0a046f = 0x7f0a046f ;
    public static int res_7f0a06ba = 0x7f0a06ba ;
    public static int res_7f0a07ca = 0x7f0a07ca ;
    public static int res_7f0a095a = 0x7f0a095a ;

}
