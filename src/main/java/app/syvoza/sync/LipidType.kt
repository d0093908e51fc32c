package app.syvoza.sync

/**
 * The blood values that Samsung Health keeps as separate data types and the backend keeps in one
 * blood work record: each picks its own sync cursor and the field its value is uploaded in.
 */
enum class LipidType {
    HDLC,
    LDLC,
    TRIGLYCERIDE,
    HBA1C,
    ALBUMIN,
    GLUCOSE
}
