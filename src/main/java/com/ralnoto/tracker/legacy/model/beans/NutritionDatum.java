/*
 * Holds one stored set of nutrition answers as read back from the server, with its identity,
 * timestamps, validity flag and links alongside thirty-six answer slots. Every field has a
 * matching getter and setter that pass values through unchanged, null included, with no checks.
 * Five getters carry itemaccess annotations: id, creation time, modification time, validity and
 * links. Expiration time and the answers carry none. The fields are package-private, so other
 * classes in this package can read or write them without the accessors.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * Answers to the nutrition questionnaire stored on the server (see db.Nutrition for the questions).
 */
public class NutritionDatum {
    String id;
    /**
     * Times are kept as raw strings. Nothing in this class parses or compares them, so any format
     * rule has to be applied by the caller.
     */
    String time;
    String modificationTime;
    /**
     * Unlike time and modificationTime, the expiration time has an untagged getter.
     */
    String expirationTime;
    /**
     * The boxed Boolean has three states: true, false, and null when the value was never set.
     */
    Boolean valid;
    /**
     * q01 and q13 are the only Boolean answers and every other slot is a Double, so code that maps
     * answers by type must treat these two separately.
     */
    Boolean q01;
    /**
     * Numeric answers are boxed Doubles, so null means no value was set, which is distinct from an
     * answer of 0.0.
     */
    Double q02;
    Double q03;
    Double q04;
    Double q05;
    Double q06;
    Double q07;
    Double q08;
    Double q09;
    Double q10;
    Double q11;
    Double q12;
    Boolean q13;
    Double q14;
    Double q15;
    Double q16;
    Double q17;
    Double q18;
    Double q19;
    Double q20;
    Double q21;
    Double q22;
    Double q23;
    Double q24;
    Double q25;
    Double q26;
    Double q27;
    Double q28;
    Double q29;
    Double q30;
    Double q31;
    Double q32;
    Double q33;
    Double q34;
    Double q35;
    Double q36;
    /**
     * The link list is held by reference. The setter stores the list it is given and the getter
     * returns that same list, so a change made through either side shows in both.
     */
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @ItemCreationTime
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Returns the boxed value as is. Unboxing a null result into a primitive boolean throws
     * NullPointerException.
     */
    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Boolean getQ01() {
        return q01;
    }

    public void setQ01(Boolean q01) {
        this.q01 = q01;
    }

    public Double getQ02() {
        return q02;
    }

    public void setQ02(Double q02) {
        this.q02 = q02;
    }

    public Double getQ03() {
        return q03;
    }

    public void setQ03(Double q03) {
        this.q03 = q03;
    }

    public Double getQ04() {
        return q04;
    }

    public void setQ04(Double q04) {
        this.q04 = q04;
    }

    public Double getQ05() {
        return q05;
    }

    public void setQ05(Double q05) {
        this.q05 = q05;
    }

    public Double getQ06() {
        return q06;
    }

    public void setQ06(Double q06) {
        this.q06 = q06;
    }

    public Double getQ07() {
        return q07;
    }

    public void setQ07(Double q07) {
        this.q07 = q07;
    }

    public Double getQ08() {
        return q08;
    }

    public void setQ08(Double q08) {
        this.q08 = q08;
    }

    public Double getQ09() {
        return q09;
    }

    public void setQ09(Double q09) {
        this.q09 = q09;
    }

    public Double getQ10() {
        return q10;
    }

    public void setQ10(Double q10) {
        this.q10 = q10;
    }

    public Double getQ11() {
        return q11;
    }

    public void setQ11(Double q11) {
        this.q11 = q11;
    }

    public Double getQ12() {
        return q12;
    }

    public void setQ12(Double q12) {
        this.q12 = q12;
    }

    /**
     * Returns a Boolean like getQ01, while the neighbouring q12 and q14 getters return Double.
     */
    public Boolean getQ13() {
        return q13;
    }

    public void setQ13(Boolean q13) {
        this.q13 = q13;
    }

    public Double getQ14() {
        return q14;
    }

    public void setQ14(Double q14) {
        this.q14 = q14;
    }

    public Double getQ15() {
        return q15;
    }

    public void setQ15(Double q15) {
        this.q15 = q15;
    }

    public Double getQ16() {
        return q16;
    }

    public void setQ16(Double q16) {
        this.q16 = q16;
    }

    public Double getQ17() {
        return q17;
    }

    public void setQ17(Double q17) {
        this.q17 = q17;
    }

    public Double getQ18() {
        return q18;
    }

    public void setQ18(Double q18) {
        this.q18 = q18;
    }

    public Double getQ19() {
        return q19;
    }

    public void setQ19(Double q19) {
        this.q19 = q19;
    }

    public Double getQ20() {
        return q20;
    }

    public void setQ20(Double q20) {
        this.q20 = q20;
    }

    public Double getQ21() {
        return q21;
    }

    public void setQ21(Double q21) {
        this.q21 = q21;
    }

    public Double getQ22() {
        return q22;
    }

    public void setQ22(Double q22) {
        this.q22 = q22;
    }

    public Double getQ23() {
        return q23;
    }

    public void setQ23(Double q23) {
        this.q23 = q23;
    }

    public Double getQ24() {
        return q24;
    }

    public void setQ24(Double q24) {
        this.q24 = q24;
    }

    public Double getQ25() {
        return q25;
    }

    public void setQ25(Double q25) {
        this.q25 = q25;
    }

    public Double getQ26() {
        return q26;
    }

    public void setQ26(Double q26) {
        this.q26 = q26;
    }

    public Double getQ27() {
        return q27;
    }

    public void setQ27(Double q27) {
        this.q27 = q27;
    }

    public Double getQ28() {
        return q28;
    }

    public void setQ28(Double q28) {
        this.q28 = q28;
    }

    public Double getQ29() {
        return q29;
    }

    public void setQ29(Double q29) {
        this.q29 = q29;
    }

    public Double getQ30() {
        return q30;
    }

    public void setQ30(Double q30) {
        this.q30 = q30;
    }

    public Double getQ31() {
        return q31;
    }

    public void setQ31(Double q31) {
        this.q31 = q31;
    }

    public Double getQ32() {
        return q32;
    }

    public void setQ32(Double q32) {
        this.q32 = q32;
    }

    public Double getQ33() {
        return q33;
    }

    public void setQ33(Double q33) {
        this.q33 = q33;
    }

    public Double getQ34() {
        return q34;
    }

    public void setQ34(Double q34) {
        this.q34 = q34;
    }

    public Double getQ35() {
        return q35;
    }

    public void setQ35(Double q35) {
        this.q35 = q35;
    }

    public Double getQ36() {
        return q36;
    }

    public void setQ36(Double q36) {
        this.q36 = q36;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
