/*
 * Holds one set of nutrition questionnaire answers as a row of the "Nutrition" table. A row has
 * its time, expiration and modification times, a server link, valid and synced flags, and one
 * column per question: Boolean for q01 and q13 and Double for the other 34. Apart from setSynced
 * the row has only getters, so answers are set through Builder. Builder offers the typed q01 to
 * q36 methods and two q(String, ...) overloads that pick the field from a question id at run time.
 * The Questions enum maps the same ids to each question's kind and, through getLimit, to the range
 * for its answer.
 */
package com.ralnoto.tracker.legacy.model.db;

import androidx.core.util.Pair;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Answers to the nutrition questionnaire given at one time. Q01 and Q13 are yes/no questions,
 * Q02 to Q12 and Q14 ask for a number of portions, Q15 to Q36 for a frequency (0 = never to
 * 1 = always). Rows entered in the app stay unsynced until they are uploaded.
 */
@Table(name = "Nutrition", id = "_id")
public class Nutrition extends BaseFenveriaModel {
    /**
     * The times are kept as strings; nothing in this class parses or checks them.
     */
    @Column(name = "Time")
    public String time;
    @Column(name = "ExpirationTime")
    public String expirationTime;
    @Column(name = "Self")
    public String self;
    /**
     * A primitive, so a freshly built row is unsynced unless synced(true) is called.
     */
    @Column(name = "Synced")
    public boolean synced;
    /**
     * Boxed, unlike synced; unboxing it when null throws NullPointerException.
     */
    @Column(name = "Valid")
    public Boolean valid;
    @Column(name = "ModificationTime")
    public String modificationTime;
    /**
     * Boxed, so an unanswered question is null rather than false.
     */
    @Column(name = "Q01")
    public Boolean q01;
    /**
     * Numeric answers are boxed Doubles: null when unanswered, and a whole number such as 3
     * portions is stored as 3.0.
     */
    @Column(name = "Q02")
    public Double q02;
    @Column(name = "Q03")
    public Double q03;
    @Column(name = "Q04")
    public Double q04;
    @Column(name = "Q05")
    public Double q05;
    @Column(name = "Q06")
    public Double q06;
    @Column(name = "Q07")
    public Double q07;
    @Column(name = "Q08")
    public Double q08;
    @Column(name = "Q09")
    public Double q09;
    @Column(name = "Q10")
    public Double q10;
    @Column(name = "Q11")
    public Double q11;
    @Column(name = "Q12")
    public Double q12;
    @Column(name = "Q13")
    public Boolean q13;
    /**
     * Q14 is numeric like Q02 to Q12, even though it comes after the yes/no Q13.
     */
    @Column(name = "Q14")
    public Double q14;
    /**
     * Q15 to Q36 are the frequency questions; Questions.getLimit gives them the range 1 to 5.
     */
    @Column(name = "Q15")
    public Double q15;
    @Column(name = "Q16")
    public Double q16;
    @Column(name = "Q17")
    public Double q17;
    @Column(name = "Q18")
    public Double q18;
    @Column(name = "Q19")
    public Double q19;
    @Column(name = "Q20")
    public Double q20;
    @Column(name = "Q21")
    public Double q21;
    @Column(name = "Q22")
    public Double q22;
    @Column(name = "Q23")
    public Double q23;
    @Column(name = "Q24")
    public Double q24;
    @Column(name = "Q25")
    public Double q25;
    @Column(name = "Q26")
    public Double q26;
    @Column(name = "Q27")
    public Double q27;
    @Column(name = "Q28")
    public Double q28;
    @Column(name = "Q29")
    public Double q29;
    @Column(name = "Q30")
    public Double q30;
    @Column(name = "Q31")
    public Double q31;
    @Column(name = "Q32")
    public Double q32;
    @Column(name = "Q33")
    public Double q33;
    @Column(name = "Q34")
    public Double q34;
    @Column(name = "Q35")
    public Double q35;
    /**
     * This is the last of the 36 question columns. A new question needs a column here, a getter, a
     * builder method, a case in the Double or Boolean q switch, and a Questions constant.
     */
    @Column(name = "Q36")
    public Double q36;

    public String getTime() {
        return time;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    /** Server path of the questionnaire the answers belong to. */
    public String self() {
        return self;
    }

    /** False once the answers were withdrawn on the server; null when not known. */
    public Boolean getValid() {
        return valid;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public boolean getSynced() {
        return synced;
    }

    /**
     * The only setter in the class; it returns this so it can be chained, and every other field is
     * written through Builder or its public field.
     */
    public Nutrition setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public Boolean getQ01() {
        return q01;
    }

    public Double getQ02() {
        return q02;
    }

    public Double getQ03() {
        return q03;
    }

    public Double getQ04() {
        return q04;
    }

    public Double getQ05() {
        return q05;
    }

    public Double getQ06() {
        return q06;
    }

    public Double getQ07() {
        return q07;
    }

    public Double getQ08() {
        return q08;
    }

    public Double getQ09() {
        return q09;
    }

    public Double getQ10() {
        return q10;
    }

    public Double getQ11() {
        return q11;
    }

    public Double getQ12() {
        return q12;
    }

    public Boolean getQ13() {
        return q13;
    }

    public Double getQ14() {
        return q14;
    }

    public Double getQ15() {
        return q15;
    }

    public Double getQ16() {
        return q16;
    }

    public Double getQ17() {
        return q17;
    }

    public Double getQ18() {
        return q18;
    }

    public Double getQ19() {
        return q19;
    }

    public Double getQ20() {
        return q20;
    }

    public Double getQ21() {
        return q21;
    }

    public Double getQ22() {
        return q22;
    }

    public Double getQ23() {
        return q23;
    }

    public Double getQ24() {
        return q24;
    }

    public Double getQ25() {
        return q25;
    }

    public Double getQ26() {
        return q26;
    }

    public Double getQ27() {
        return q27;
    }

    public Double getQ28() {
        return q28;
    }

    public Double getQ29() {
        return q29;
    }

    public Double getQ30() {
        return q30;
    }

    public Double getQ31() {
        return q31;
    }

    public Double getQ32() {
        return q32;
    }

    public Double getQ33() {
        return q33;
    }

    public Double getQ34() {
        return q34;
    }

    public Double getQ35() {
        return q35;
    }

    public Double getQ36() {
        return q36;
    }

    /**
     * The questions by their id ("q01" ... "q36"). A numeric question has the inclusive range of
     * its answer; the yes/no questions have NO_LIMIT; a frequency question ranges over its five
     * steps.
     */
    public enum Questions {
        /**
         * Each constant pairs the id used by getQuestionByName and Builder.q with a kind. The
         * constants are declared from q01 to q36, so values() yields them in question order.
         */
        Q01("q01", KIND_YES_NO),
        Q02("q02", KIND_PORTIONS),
        Q03("q03", KIND_PORTIONS),
        Q04("q04", KIND_PORTIONS),
        Q05("q05", KIND_PORTIONS),
        Q06("q06", KIND_PORTIONS),
        Q07("q07", KIND_PORTIONS),
        Q08("q08", KIND_PORTIONS),
        Q09("q09", KIND_PORTIONS),
        Q10("q10", KIND_PORTIONS),
        Q11("q11", KIND_PORTIONS),
        Q12("q12", KIND_PORTIONS),
        Q13("q13", KIND_YES_NO),
        Q14("q14", KIND_PORTIONS),
        Q15("q15", KIND_FREQUENCY),
        Q16("q16", KIND_FREQUENCY),
        Q17("q17", KIND_FREQUENCY),
        Q18("q18", KIND_FREQUENCY),
        Q19("q19", KIND_FREQUENCY),
        Q20("q20", KIND_FREQUENCY),
        Q21("q21", KIND_FREQUENCY),
        Q22("q22", KIND_FREQUENCY),
        Q23("q23", KIND_FREQUENCY),
        Q24("q24", KIND_FREQUENCY),
        Q25("q25", KIND_FREQUENCY),
        Q26("q26", KIND_FREQUENCY),
        Q27("q27", KIND_FREQUENCY),
        Q28("q28", KIND_FREQUENCY),
        Q29("q29", KIND_FREQUENCY),
        Q30("q30", KIND_FREQUENCY),
        Q31("q31", KIND_FREQUENCY),
        Q32("q32", KIND_FREQUENCY),
        Q33("q33", KIND_FREQUENCY),
        Q34("q34", KIND_FREQUENCY),
        Q35("q35", KIND_FREQUENCY),
        Q36("q36", KIND_FREQUENCY);

        /** Marks a yes/no question; compared by reference. */
        public static final Pair<Integer, Integer> NO_LIMIT = new Pair<>(0, 1);

        /**
         * Range for the portion questions: first 0, second 20.
         */
        private static final Pair<Integer, Integer> PORTIONS_RANGE = new Pair<>(0, 20);
        /**
         * Range for the frequency questions, first 1 and second 5, one value per step of the
         * five-step scale.
         */
        private static final Pair<Integer, Integer> FREQUENCY_RANGE = new Pair<>(1, 5);

        private final String id;
        /**
         * Holds one of the KIND_ constants of Nutrition. Those are compile-time constants, so the
         * enum constants can use them before Nutrition's other statics are set, and getLimit can
         * use them as case labels.
         */
        private final int kind;

        Questions(String id, int kind) {
            this.id = id;
            this.kind = kind;
        }

        /**
         * The lower-case id that getQuestionByName and Builder.q use as the key.
         */
        public String getId() {
            return id;
        }

        /**
         * Picks the range from the kind on each call rather than storing it in the constructor.
         * The pairs are static fields of the enum, set only after all enum constants are built, so
         * reading them in the constructor would give null. Example: Q07 has KIND_PORTIONS and gets
         * the pair (0, 20); Q20 gets (1, 5).
         */
        public Pair<Integer, Integer> getLimit() {
            switch (kind) {
                case KIND_PORTIONS:
                    return PORTIONS_RANGE;
                case KIND_FREQUENCY:
                    return FREQUENCY_RANGE;
                // KIND_YES_NO falls through to here, so Q01 and Q13 both get the very same
                // NO_LIMIT object.
                default:
                    return NO_LIMIT;
            }
        }

        /** The question of the given id, e.g. "q07"; null when there is none. */
        public static Questions getQuestionByName(String name) {
            // A linear scan over all 36 constants. equalsIgnoreCase lets "Q07" and "q07" both
            // match, and a null name matches none, so the method returns null rather than
            // throwing.
            for (Questions question : values()) {
                if (question.id.equalsIgnoreCase(name)) {
                    return question;
                }
            }
            // Also reached for ids such as "q00", "q37" or "q7", which have no constant.
            return null;
        }
    }

    /**
     * Kept as static final ints with literal values so that they stay compile-time constants; a
     * non-constant initializer would break the case labels in getLimit.
     */
    private static final int KIND_YES_NO = 0;
    private static final int KIND_PORTIONS = 1;
    private static final int KIND_FREQUENCY = 2;

    /**
     * Fills one Nutrition created with the builder; every method writes a field directly and
     * returns the builder, so calls chain.
     */
    public static class Builder {
        private final Nutrition built = new Nutrition();

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public Builder self(String self) {
            built.self = self;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Only q01 and q13 take a Boolean; the rest take a Double.
         */
        public Builder q01(Boolean q01) {
            built.q01 = q01;
            return this;
        }

        public Builder q02(Double q02) {
            built.q02 = q02;
            return this;
        }

        public Builder q03(Double q03) {
            built.q03 = q03;
            return this;
        }

        public Builder q04(Double q04) {
            built.q04 = q04;
            return this;
        }

        public Builder q05(Double q05) {
            built.q05 = q05;
            return this;
        }

        public Builder q06(Double q06) {
            built.q06 = q06;
            return this;
        }

        public Builder q07(Double q07) {
            built.q07 = q07;
            return this;
        }

        public Builder q08(Double q08) {
            built.q08 = q08;
            return this;
        }

        public Builder q09(Double q09) {
            built.q09 = q09;
            return this;
        }

        public Builder q10(Double q10) {
            built.q10 = q10;
            return this;
        }

        public Builder q11(Double q11) {
            built.q11 = q11;
            return this;
        }

        public Builder q12(Double q12) {
            built.q12 = q12;
            return this;
        }

        public Builder q13(Boolean q13) {
            built.q13 = q13;
            return this;
        }

        public Builder q14(Double q14) {
            built.q14 = q14;
            return this;
        }

        public Builder q15(Double q15) {
            built.q15 = q15;
            return this;
        }

        public Builder q16(Double q16) {
            built.q16 = q16;
            return this;
        }

        public Builder q17(Double q17) {
            built.q17 = q17;
            return this;
        }

        public Builder q18(Double q18) {
            built.q18 = q18;
            return this;
        }

        public Builder q19(Double q19) {
            built.q19 = q19;
            return this;
        }

        public Builder q20(Double q20) {
            built.q20 = q20;
            return this;
        }

        public Builder q21(Double q21) {
            built.q21 = q21;
            return this;
        }

        public Builder q22(Double q22) {
            built.q22 = q22;
            return this;
        }

        public Builder q23(Double q23) {
            built.q23 = q23;
            return this;
        }

        public Builder q24(Double q24) {
            built.q24 = q24;
            return this;
        }

        public Builder q25(Double q25) {
            built.q25 = q25;
            return this;
        }

        public Builder q26(Double q26) {
            built.q26 = q26;
            return this;
        }

        public Builder q27(Double q27) {
            built.q27 = q27;
            return this;
        }

        public Builder q28(Double q28) {
            built.q28 = q28;
            return this;
        }

        public Builder q29(Double q29) {
            built.q29 = q29;
            return this;
        }

        public Builder q30(Double q30) {
            built.q30 = q30;
            return this;
        }

        public Builder q31(Double q31) {
            built.q31 = q31;
            return this;
        }

        public Builder q32(Double q32) {
            built.q32 = q32;
            return this;
        }

        public Builder q33(Double q33) {
            built.q33 = q33;
            return this;
        }

        public Builder q34(Double q34) {
            built.q34 = q34;
            return this;
        }

        public Builder q35(Double q35) {
            built.q35 = q35;
            return this;
        }

        public Builder q36(Double q36) {
            built.q36 = q36;
            return this;
        }

        /** Sets a numeric answer by question id ("q02"); an unknown id sets nothing. */
        public Builder q(String question, Double value) {
            // String.valueOf turns a null id into the text "null", which matches no case, so a
            // null id sets nothing instead of making the switch throw NullPointerException.
            // Lowercasing lets "Q05" set q05. A value passed for q01 or q13 here falls to default
            // and is dropped, since those questions take a Boolean.
            switch (String.valueOf(question).toLowerCase()) {
                case "q02":
                    built.q02 = value;
                    break;
                case "q03":
                    built.q03 = value;
                    break;
                case "q04":
                    built.q04 = value;
                    break;
                case "q05":
                    built.q05 = value;
                    break;
                case "q06":
                    built.q06 = value;
                    break;
                case "q07":
                    built.q07 = value;
                    break;
                case "q08":
                    built.q08 = value;
                    break;
                case "q09":
                    built.q09 = value;
                    break;
                case "q10":
                    built.q10 = value;
                    break;
                case "q11":
                    built.q11 = value;
                    break;
                case "q12":
                    built.q12 = value;
                    break;
                // q13 is skipped between q12 and q14 because it is a yes/no answer, handled by the
                // Boolean overload.
                case "q14":
                    built.q14 = value;
                    break;
                case "q15":
                    built.q15 = value;
                    break;
                case "q16":
                    built.q16 = value;
                    break;
                case "q17":
                    built.q17 = value;
                    break;
                case "q18":
                    built.q18 = value;
                    break;
                case "q19":
                    built.q19 = value;
                    break;
                case "q20":
                    built.q20 = value;
                    break;
                case "q21":
                    built.q21 = value;
                    break;
                case "q22":
                    built.q22 = value;
                    break;
                case "q23":
                    built.q23 = value;
                    break;
                case "q24":
                    built.q24 = value;
                    break;
                case "q25":
                    built.q25 = value;
                    break;
                case "q26":
                    built.q26 = value;
                    break;
                case "q27":
                    built.q27 = value;
                    break;
                case "q28":
                    built.q28 = value;
                    break;
                case "q29":
                    built.q29 = value;
                    break;
                case "q30":
                    built.q30 = value;
                    break;
                case "q31":
                    built.q31 = value;
                    break;
                case "q32":
                    built.q32 = value;
                    break;
                case "q33":
                    built.q33 = value;
                    break;
                case "q34":
                    built.q34 = value;
                    break;
                case "q35":
                    built.q35 = value;
                    break;
                case "q36":
                    built.q36 = value;
                    break;
                // No error is raised here, so a misspelt id such as "q7" is ignored without
                // notice; Questions.getQuestionByName can be used to check an id first.
                default:
                    break;
            }
            return this;
        }

        /** Sets a yes/no answer by question id ("q01"); an unknown id sets nothing. */
        public Builder q(String question, Boolean value) {
            // Handles null and case the same way as the Double overload. With a literal null
            // value, q("q01", null) does not compile because both overloads fit; cast it, as in
            // (Boolean) null.
            switch (String.valueOf(question).toLowerCase()) {
                case "q01":
                    built.q01 = value;
                    break;
                case "q13":
                    built.q13 = value;
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so calls made after build still change
         * the returned row.
         */
        public Nutrition build() {
            return built;
        }
    }
}
