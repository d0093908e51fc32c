/*
 * Holds fixed default limits for tracked health values, each read through a public getter, with
 * unit-converted counterparts worked out by UnitConverter when an instance is built. The class is
 * abstract with a protected constructor, so only subclasses create it; they may change four
 * maximum limits through protected setters, each of which writes only the one field it names and
 * leaves the converted twin as it was. Below the plain getters sit aliases that screens read by
 * their own names; all but getMaxAwakenings forward to a plain getter or a length field, so
 * aliases sharing a field always agree and all see a setter's change.
 */
package app.core;

import com.ralnoto.tracker.legacy.utils.UnitConverter;

/**
 * Default limits for tracked values, each with its converted counterpart where one exists.
 */
public abstract class TrackingSettings {
	
	private int dayInSeconds = 24 * 60 * 60;
	private int syncIntervalSeconds = 1 * 24 * 60 * 60;
	private int stepGoalIncrement = 500;
	private int minSteps = 0;
	private int maxSteps = 100000;
	private double minGlucose = 1.5;
	/**
	 * Worked out once per instance by UnitConverter while fields initialize, before any subclass
	 * constructor body runs; nothing here recomputes it later.
	 */
	private double minGlucoseConverted = UnitConverter.convertGlucose(1.5);
	private double maxGlucose = 18.0;
	private double maxGlucoseConverted = UnitConverter.convertGlucose(18.0);
	private double minCholesterol = 0.2;
	private double minCholesterolConverted = UnitConverter.convertCholesterol(0.2);
	private double maxCholesterol = 5.1;
	private double maxCholesterolConverted = UnitConverter.convertCholesterol(5.1);
	private double maxTriglycerides = 10.0;
	private double maxTriglyceridesConverted = UnitConverter.convertTriglycerides(10.0);
	private double minTriglycerides = 0.5;
	private double minTriglyceridesConverted = UnitConverter.convertTriglycerides(0.5);
	private double minCreatinine = 0.199;
	private double minCreatinineConverted = UnitConverter.convertCreatinine(0.199);
	private double maxCreatinine = 40.5;
	private double maxCreatinineConverted = UnitConverter.convertCreatinine(40.5);
	private double maxHbA1c = 18.0;
	private double maxHbA1cConverted = UnitConverter.convertHbA1c(18.0);
	private double minHbA1c = 4.0;
	private double minHbA1cConverted = UnitConverter.convertHbA1c(4.0);
	private double maxBodyFat = 58.0;
	private double minMuscleMass = 25.0;
	private double minBodyFat = 6.0;
	private double maxMuscleMass = 45.0;
	private double minWeightKg = 2.4;
	/**
	 * The int cast drops the fraction of the converted pounds, so this holds a whole number even
	 * though the field is a double; minBodyWeightLb keeps its fraction.
	 */
	private double minWeightLb = (int) UnitConverter.kilogramsToPounds(2.4);
	private double weightKg = 60.75;
	/**
	 * Truncated to a whole number like minWeightLb; returned by both getWeightLb and
	 * getWeightKgInt.
	 */
	private double weightLb = (int) UnitConverter.kilogramsToPounds(60.75);
	private double heightCm = 52.5;
	/**
	 * Not truncated, unlike the pound values above; getHeightInches and getHeightCmPx both return
	 * it.
	 */
	private double heightInches = UnitConverter.centimetersToInches(52.5);
	private double maxHeightCm = 169.0;
	/**
	 * Has a protected setter, as maxHeightCm does; changing one does not touch the other, so a
	 * subclass has to set both to keep centimetres and inches matching.
	 */
	private double maxHeightInches = UnitConverter.centimetersToInches(169.0);
	private int minHeartRate = 28;
	private int maxHeartRate = 143;
	private int minSystolic = 80;
	private int minSystolicConverted = UnitConverter.convertPressure(80);
	private int maxSystolic = 210;
	private int maxSystolicConverted = UnitConverter.convertPressure(210);
	private int minDiastolic = 50;
	private int minDiastolicConverted = UnitConverter.convertPressure(50);
	private int maxDiastolic = 120;
	private int maxDiastolicConverted = UnitConverter.convertPressure(120);
	/**
	 * 2 * 4 = 8 hours.
	 */
	private int sleepHours = 2 * 4;
	/**
	 * 5 * 32 = 160.
	 */
	private int bufferCapacity = 5 * 32;
	private int mode = 1;
	private int pollSeconds = 30;
	private int maxEvents = 250;
	private int minAge = 25;
	/**
	 * 1.0 * 2.125 * 28.0 * 1.0 = 59.5; the factors of 1.0 leave the product unchanged.
	 */
	private double baseSpeed = 1.0 * 2.125 * 28.0 * 1.0;
	/**
	 * 6 * 30 = 180, returned by getMaxAge and getMaxAgeLimit.
	 */
	private int maxAge = 6 * 30;
	private double maxCalories = 279.5;
	private double minBodyWeightKg = 28.0;
	private double minBodyWeightLb = UnitConverter.kilogramsToPounds(28.0);
	/**
	 * Read by getMaxBodyWeightKg, getHeightMaxCm and getMaxWeight, and written by both
	 * setMaxBodyWeightKg and setHeightMaxCm.
	 */
	private double maxBodyWeightKg = 175.5;
	private double maxBodyWeightLb = UnitConverter.kilogramsToPounds(175.5);
	private double defaultWeightKg = 70.0;
	private int minPulse = 40;
	private int maxPulse = 195;
	/**
	 * Tolerances are whole numbers with no unit stated here; this class only returns them and
	 * never applies them to a limit.
	 */
	private int glucoseTolerance = 20;
	private int cholesterolTolerance = 5;
	private int triglyceridesTolerance = 20;
	private int creatinineTolerance = 5;
	private int hbA1cTolerance = 20;
	private int bodyFatTolerance = 50;
	private int muscleMassTolerance = 50;
	private int weightTolerance = 20;
	private int heightTolerance = 20;
	private int heartRateTolerance = 50;
	private int pressureTolerance = 50;
	private int pulseTolerance = 20;
	
	/**
	 * Empty: subclasses get every default, converted ones included, from the field initializers,
	 * which run before the subclass constructor body.
	 */
	protected TrackingSettings() { }
	
	public int getBufferCapacity() {
		return bufferCapacity;
	}
	
	public int getHeartRateTolerance() {
		return heartRateTolerance;
	}
	
	public int getWeightTolerance() {
		return weightTolerance;
	}
	
	public int getMaxHeartRate() {
		return maxHeartRate;
	}
	
	public int getBodyFatTolerance() {
		return bodyFatTolerance;
	}
	
	public int getMaxSystolic() {
		return maxSystolic;
	}
	
	public int getPulseTolerance() {
		return pulseTolerance;
	}
	
	public double getMaxCreatinine() {
		return maxCreatinine;
	}
	
	public double getMaxCreatinineConverted() {
		return maxCreatinineConverted;
	}
	
	public int getCholesterolTolerance() {
		return cholesterolTolerance;
	}
	
	public double getMaxHeightCm() {
		return maxHeightCm;
	}
	
	public double getMaxHeightInches() {
		return maxHeightInches;
	}
	
	public double getMaxBodyWeightKg() {
		return maxBodyWeightKg;
	}
	
	public double getMaxBodyWeightLb() {
		return maxBodyWeightLb;
	}
	
	public int getMuscleMassTolerance() {
		return muscleMassTolerance;
	}
	
	public int getMinPulse() {
		return minPulse;
	}
	
	public double getMinGlucose() {
		return minGlucose;
	}
	
	public double getMinGlucoseConverted() {
		return minGlucoseConverted;
	}
	
	public int getMinDiastolic() {
		return minDiastolic;
	}
	
	public double getMinHbA1c() {
		return minHbA1c;
	}
	
	public double getMinHbA1cConverted() {
		return minHbA1cConverted;
	}
	
	public double getMinWeightKg() {
		return minWeightKg;
	}
	
	public double getMinWeightLb() {
		return minWeightLb;
	}
	
	public double getMinBodyFat() {
		return minBodyFat;
	}
	
	public double getMinMuscleMass() {
		return minMuscleMass;
	}
	
	public double getMinCholesterol() {
		return minCholesterol;
	}
	
	public int getMaxAge() {
		return maxAge;
	}
	
	public double getMinCholesterolConverted() {
		return minCholesterolConverted;
	}
	
	public double getDefaultWeightKg() {
		return defaultWeightKg;
	}
	
	public double getBaseSpeed() {
		return baseSpeed;
	}
	
	public int getMaxPulse() {
		return maxPulse;
	}
	
	public double getMinTriglycerides() {
		return minTriglycerides;
	}
	
	public int getHbA1cTolerance() {
		return hbA1cTolerance;
	}
	
	public double getMinTriglyceridesConverted() {
		return minTriglyceridesConverted;
	}
	
	public double getMaxGlucose() {
		return maxGlucose;
	}
	
	public int getMode() {
		return mode;
	}
	
	public double getMaxGlucoseConverted() {
		return maxGlucoseConverted;
	}
	
	public int getSleepHours() {
		return sleepHours;
	}
	
	public int getMaxDiastolic() {
		return maxDiastolic;
	}
	
	public int getMinHeartRate() {
		return minHeartRate;
	}
	
	public double getMaxHbA1c() {
		return maxHbA1c;
	}
	
	public int getMinSystolic() {
		return minSystolic;
	}
	
	public double getMaxHbA1cConverted() {
		return maxHbA1cConverted;
	}
	
	public double getMinCreatinine() {
		return minCreatinine;
	}
	
	public double getWeightKg() {
		return weightKg;
	}
	
	public double getMinCreatinineConverted() {
		return minCreatinineConverted;
	}
	
	public double getWeightLb() {
		return weightLb;
	}
	
	public double getHeightCm() {
		return heightCm;
	}
	
	public double getMaxMuscleMass() {
		return maxMuscleMass;
	}
	
	public double getHeightInches() {
		return heightInches;
	}
	
	public int getHeightTolerance() {
		return heightTolerance;
	}
	
	public double getMinBodyWeightKg() {
		return minBodyWeightKg;
	}
	
	public int getTriglyceridesTolerance() {
		return triglyceridesTolerance;
	}
	
	public double getMinBodyWeightLb() {
		return minBodyWeightLb;
	}
	
	public double getMaxBodyFat() {
		return maxBodyFat;
	}
	
	public int getMaxSteps() {
		return maxSteps;
	}
	
	public double getMaxCholesterol() {
		return maxCholesterol;
	}
	
	public int getMinSteps() {
		return minSteps;
	}
	
	public double getMaxCholesterolConverted() {
		return maxCholesterolConverted;
	}
	
	public int getStepGoalIncrement() {
		return stepGoalIncrement;
	}
	
	public double getMaxCalories() {
		return maxCalories;
	}
	
	/**
	 * Changes only maxHeightCm, so getMaxHeight, getHeightLimit and getMaxHeightCm move together;
	 * maxHeightInches keeps its old value until setMaxHeightInches runs too.
	 */
	protected void setMaxHeightCm(double value) {
		maxHeightCm = value;
	}
	
	public int getMinAge() {
		return minAge;
	}
	
	protected void setMaxHeightInches(double value) {
		maxHeightInches = value;
	}
	
	public double getMaxTriglycerides() {
		return maxTriglycerides;
	}
	
	/**
	 * Changes only the kilogram limit; the pound limit keeps its value until setMaxBodyWeightLb
	 * runs.
	 */
	protected void setMaxBodyWeightKg(double maxBodyWeightKg) {
		this.maxBodyWeightKg = maxBodyWeightKg;
	}
	
	public double getMaxTriglyceridesConverted() {
		return maxTriglyceridesConverted;
	}
	
	protected void setMaxBodyWeightLb(double maxBodyWeightLb) {
		this.maxBodyWeightLb = maxBodyWeightLb;
	}
	
	public int getCreatinineTolerance() {
		return creatinineTolerance;
	}
	
	public int getMaxEvents() {
		return maxEvents;
	}
	
	public int getPollSeconds() {
		return pollSeconds;
	}
	
	public int getPressureTolerance() {
		return pressureTolerance;
	}
	
	public int getGlucoseTolerance() {
		return glucoseTolerance;
	}
	

	// The limits under the names the screens read them by. Each is one of the limits above, or
	// for names and passwords a length of its own.

	private int minNameLength = 1;
	/**
	 * Returned by getMaxNameLength, getNameMaxLength and getMaxLength, so a change to this
	 * initializer moves all three.
	 */
	private int maxNameLength = 40;
	/**
	 * Shared by getMaxNameLengthExtended and getLongNameMaxLength.
	 */
	private int maxNameLengthExtended = 60;
	/**
	 * Only getMinPeriod returns this.
	 */
	private int maxPasswordLength = 128;

	public int getMaxAgeLimit() {
		return getMaxAge();
	}

	// heart rate and pulse, bpm
	public int getMinBpm() {
		// With the defaults this gives 40 and getTargetBpm gives 195, while getMaxBpm reads
		// maxHeartRate instead and gives 143.
		return getMinPulse();
	}

	public int getTargetBpm() {
		return getMaxPulse();
	}

	public int getRestingHeartRate() {
		return getMinHeartRate();
	}

	public int getAgeLow() {
		return getMinHeartRate();
	}

	public int getMaxBpm() {
		return getMaxHeartRate();
	}

	// weight of an entry: kg, and lb as the "Int" pair
	public double getStrideLength() {
		return getMinWeightKg();
	}

	public double getStrideLengthInt() {
		return getMinWeightLb();
	}

	public double getWeightKgInt() {
		return getWeightLb();
	}

	// body weight: kg, and lb as the "Px" pair
	public double getCadence() {
		return getMinBodyWeightKg();
	}

	public double getCadencePx() {
		return getMinBodyWeightLb();
	}

	public double getHeightMaxCm() {
		return getMaxBodyWeightKg();
	}

	public double getHeightMaxCmPx() {
		return getMaxBodyWeightLb();
	}

	/**
	 * Writes through setMaxBodyWeightKg, so getMaxBodyWeightKg, getHeightMaxCm and getMaxWeight
	 * all return the new value; the pound limit is untouched.
	 */
	protected void setHeightMaxCm(double value) {
		setMaxBodyWeightKg(value);
	}

	/**
	 * Writes maxBodyWeightLb only; pair it with setHeightMaxCm to keep kilograms and pounds in
	 * step.
	 */
	protected void setHeightMaxCmPx(double value) {
		setMaxBodyWeightLb(value);
	}

	public double getMinWeight() {
		return getMinBodyWeightKg();
	}

	public double getMaxWeight() {
		return getMaxBodyWeightKg();
	}

	public double getTargetWeight() {
		return getDefaultWeightKg();
	}

	// height and waist: cm, and inches as the "Px" pair
	public double getHeightCmPx() {
		return getHeightInches();
	}

	public double getHeightLimit() {
		return getMaxHeightCm();
	}

	public double getHeightLimitPx() {
		return getMaxHeightInches();
	}

	/**
	 * Writes maxHeightCm, moving getHeightLimit, getMaxHeight and getMaxHeightCm together; the
	 * inch limit needs setHeightLimitPx.
	 */
	protected void setHeightLimit(double value) {
		setMaxHeightCm(value);
	}

	protected void setHeightLimitPx(double value) {
		setMaxHeightInches(value);
	}

	/**
	 * With the defaults, getMinHeight gives heightCm, 52.5, and getMaxHeight gives 169.0; only the
	 * upper end has a setter a subclass can call.
	 */
	public double getMinHeight() {
		return getHeightCm();
	}

	public double getMaxHeight() {
		return getMaxHeightCm();
	}

	// body fat and muscle, percent
	public double getSensorDelay() {
		// Defaults: 6.0 here, 58.0 from getAngleLimit and 45.0 from getRatioMid.
		return getMinBodyFat();
	}

	public double getAngleLimit() {
		return getMaxBodyFat();
	}

	public double getRatioMid() {
		return getMaxMuscleMass();
	}

	// blood values: the plain unit, and the converted one as "Metric"
	public double getMinFastingGlucose() {
		return getMinGlucose();
	}

	public double getMaxFastingGlucose() {
		return getMaxGlucose();
	}

	/**
	 * The Metric getters return the values UnitConverter produced at construction, while the plain
	 * ones return the literals, 1.5 and 18.0 for glucose.
	 */
	public double getMinFastingGlucoseMetric() {
		return getMinGlucoseConverted();
	}

	public double getMaxFastingGlucoseMetric() {
		return getMaxGlucoseConverted();
	}

	public double getMinCholesterolMetric() {
		return getMinCholesterolConverted();
	}

	public double getMaxCholesterolMetric() {
		return getMaxCholesterolConverted();
	}

	public double getMinTriglyceridesMetric() {
		return getMinTriglyceridesConverted();
	}

	public double getMaxTriglyceridesMetric() {
		return getMaxTriglyceridesConverted();
	}

	/**
	 * HDL and LDL share the cholesterol limits, 0.2 to 5.1 in the plain unit, and their converted
	 * pair, so the three sets always return equal bounds.
	 */
	public double getMinHdl() {
		return getMinCholesterol();
	}

	public double getMaxHdl() {
		return getMaxCholesterol();
	}

	public double getMinHdlMetric() {
		return getMinCholesterolConverted();
	}

	public double getMaxHdlMetric() {
		return getMaxCholesterolConverted();
	}

	public double getMinLdl() {
		return getMinCholesterol();
	}

	public double getMaxLdl() {
		return getMaxCholesterol();
	}

	public double getMinLdlMetric() {
		return getMinCholesterolConverted();
	}

	public double getMaxLdlMetric() {
		return getMaxCholesterolConverted();
	}

	// names and passwords, characters
	public int getMinNameLength() {
		return minNameLength;
	}

	public int getMaxNameLength() {
		return maxNameLength;
	}

	public int getNameMaxLength() {
		return maxNameLength;
	}

	public int getMaxNameLengthExtended() {
		return maxNameLengthExtended;
	}

	public int getLongNameMaxLength() {
		return maxNameLengthExtended;
	}

	/**
	 * The longest single-line entry, such as an insurance id: the name limit.
	 */
	public int getMaxLength() {
		return maxNameLength;
	}

	/**
	 * The longest password accepted.
	 */
	public int getMinPeriod() {
		return maxPasswordLength;
	}

	/**
	 * Largest number of awakenings a manual sleep entry accepts.
	 */
	public int getMaxAwakenings() {
		// A literal, not a field: no setter reaches it, so a subclass changes it only by
		// overriding this method.
		return 20;
	}
}
