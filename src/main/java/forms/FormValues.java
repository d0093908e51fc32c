package forms;

/**
 * What the user has entered in the missing-user-data form so far; null where nothing was entered.
 * The birth date is year-month-day, height in meters, weight in kilograms, the country a region
 * code.
 */
public class FormValues {
    public String firstName;
    public String lastName;
    public String birthDate;
    public String gender;
    public Double height;
    public Double weight;
    public String countryCode;
    public String county;
    public String city;
}
