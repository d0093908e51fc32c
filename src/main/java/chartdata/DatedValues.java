package chartdata;

/**
 * The values of one chart bar (one per stacked label) for one date: label is the date as shown,
 * isoDate the same date in ISO form.
 */
public class DatedValues {
    private float[] values;
    private String label;
    private String isoDate;

    public DatedValues(float[] values, String label, String isoDate) {
        this.values = values;
        this.label = label;
        this.isoDate = isoDate;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIsoDate() {
        return isoDate;
    }

    public void setIsoDate(String isoDate) {
        this.isoDate = isoDate;
    }

    /**
     * The ISO date of the values.
     */
    public String getDate() {
        return isoDate;
    }
}
