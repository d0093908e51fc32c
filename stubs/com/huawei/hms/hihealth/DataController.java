// Stand-in for com.huawei.hms.hihealth.DataController (HMS Health Kit): the sample data the Health app holds, kept
// here for the process by data type. insert puts a caller's sample set in; read answers the points of the asked
// data types whose start lies in the time range; readDailySummation adds each day's points up (field by field)
// into one point per day. For an account without Health Kit scopes (none signed in) reads fail with
// HiHealthStatusCodes.NOT_SIGNED_IN.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.options.ReadOptions;
import com.huawei.hms.hihealth.result.ReadReply;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.Value;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The samples live only in a static map of this process, so they are lost when it ends and are
 * shared by every account's controller; Health Kit keeps data in the HMS Health store instead.
 * Unlike the reads, insert never checks the account.
 */
public class DataController {
    private final AuthHuaweiId account;

    DataController(AuthHuaweiId account) {
        this.account = account;
    }

    /** The Health app's sample points by data type name. */
    private static final Map<String, List<SamplePoint>> SAMPLES = new LinkedHashMap<>();

    private boolean signedIn() {
        return account != null && !account.getAuthorizedScopes().isEmpty();
    }

    private static synchronized List<SamplePoint> points(DataType dataType) {
        return new ArrayList<>(SAMPLES.getOrDefault(dataType.getName(), new ArrayList<SamplePoint>()));
    }

    public Task<Void> insert(SampleSet sampleSet) {
        synchronized (DataController.class) {
            SAMPLES.computeIfAbsent(sampleSet.getDataType().getName(), k -> new ArrayList<>()).addAll(sampleSet.getSamplePoints());
        }
        return Tasks.fromResult(null);
    }

    public Task<ReadReply> read(ReadOptions options) {
        if (!signedIn()) {
            return Tasks.fromException(new ApiException(HiHealthStatusCodes.NOT_SIGNED_IN));
        }
        long start = options.getStartTime(TimeUnit.MILLISECONDS);
        long end = options.getEndTime(TimeUnit.MILLISECONDS);
        List<SampleSet> sets = new ArrayList<>();
        for (DataType dataType : options.getDataTypes()) {
            SampleSet set = new SampleSet(dataType);
            for (SamplePoint point : points(dataType)) {
                long time = point.getStartTime(TimeUnit.MILLISECONDS);
                if (time >= start && time <= end) {
                    set.addSample(point);
                }
            }
            sets.add(set);
        }
        return Tasks.fromResult(new ReadReply(sets));
    }

    /** startTime and endTime are days as yyyyMMdd numbers. */
    public Task<SampleSet> readDailySummation(DataType dataType, int startTime, int endTime) {
        if (!signedIn()) {
            return Tasks.fromException(new ApiException(HiHealthStatusCodes.NOT_SIGNED_IN));
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Map<Integer, SamplePoint> days = new LinkedHashMap<>();
        for (SamplePoint point : points(dataType)) {
            int day = Integer.parseInt(dayFormat.format(new Date(point.getStartTime(TimeUnit.MILLISECONDS))));
            if (day < startTime || day > endTime) {
                continue;
            }
            SamplePoint sum = days.get(day);
            if (sum == null) {
                sum = new SamplePoint(dataType).setTimeInterval(point.getStartTime(TimeUnit.MILLISECONDS),
                        point.getEndTime(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);
                days.put(day, sum);
            } else {
                sum.setTimeInterval(Math.min(sum.getStartTime(TimeUnit.MILLISECONDS), point.getStartTime(TimeUnit.MILLISECONDS)),
                        Math.max(sum.getEndTime(TimeUnit.MILLISECONDS), point.getEndTime(TimeUnit.MILLISECONDS)), TimeUnit.MILLISECONDS);
            }
            for (Map.Entry<String, Value> field : point.getFieldValues().entrySet()) {
                Value total = sum.getFieldValues().get(field.getKey());
                if (total == null) {
                    total = new Value();
                    sum.getFieldValues().put(field.getKey(), total);
                }
                // The stub picks int or float by the value itself, so a float field holding 2.0 is
                // added as an int. Health Kit fixes this by the field's format.
                if (field.getValue().asFloatValue() != field.getValue().asIntValue()) {
                    total.setFloatValue(total.asFloatValue() + field.getValue().asFloatValue());
                } else {
                    total.setIntValue(total.asIntValue() + field.getValue().asIntValue());
                }
            }
        }
        SampleSet set = new SampleSet(dataType);
        for (SamplePoint point : days.values()) {
            set.addSample(point);
        }
        return Tasks.fromResult(set);
    }
}
