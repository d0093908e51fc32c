/*
 * Sends the parts of a completed registration form to the server as up to three separate requests
 * and merges them into one Observable<Boolean>. submitRegistration asks RegistrationValidator
 * which groups of details the form holds. For each group present it calls a private builder for
 * the profile, body or weight request. Each builder turns form fields into a request object and
 * passes it to an upload method inherited from BaseService. One shared instance is created lazily
 * by getInstance.
 */
package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.model.request.WeightRequest;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import forms.FormValues;

import java.util.ArrayList;
import java.util.List;

public class RegistrationSubmitter extends BaseService {

    /**
     * Volatile, so that in the double-checked locking of getInstance a thread that sees a non-null
     * value also sees the fully constructed object.
     */
    private static volatile RegistrationSubmitter instance;

    private RegistrationSubmitter() {
        super();
    }

    /** Same as getInstance(). */
    public static RegistrationSubmitter getInstance6() {
        return getInstance();
    }

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static RegistrationSubmitter getInstance() {
        if (instance == null) {
            synchronized (RegistrationSubmitter.class) {
                if (instance == null) {
                    instance = new RegistrationSubmitter();
                }
            }
        }
        return instance;
    }

    /**
     * The request time is always stamped with the current moment from DateUtils2.formatNow,
     * whatever the form holds.
     */
    private Observable submitBody(FormValues formValues, RegistrationData registrationData) {
        // Values missing from the form fall back to the stored registration data
        return uploadBodyDefault(new BodyRequest.BodyRequestBuilder().setSex(formValues.gender != null ? formValues.gender : registrationData.getGender().getValue()).setDateOfBirth(formValues.birthDate != null ? formValues.birthDate : registrationData.getBirthday()).setHeight(formValues.height != null ? formValues.height : registrationData.getHeight()).setTime(DateUtils2.formatNow()).build());
    }

    private Observable submitProfile(FormValues formValues) {
        Name name = new Name(formValues.firstName, formValues.lastName);
        Custom custom = new Custom();
        custom.setCity(formValues.city);
        custom.setCountryCode(formValues.countryCode);
        // County is sent only when the feature is enabled and the text passes the validator. In
        // that case the country code is forced to IE, overriding the form value: a form with
        // country GB and a valid county is sent as IE.
        if (RegistrationValidator.isCountyEnabled() && RegistrationValidator.isCountyText(formValues.county)) {
            custom.setCounty(formValues.county);
            custom.setCountryCode("IE");
        }
        UserProfileRequest userProfileRequest = new UserProfileRequest();
        userProfileRequest.setName(name);
        userProfileRequest.setCustom(custom);
        return updateProfileDefault(userProfileRequest);
    }

    /**
     * The form weight is sent as mass, stamped with the current time.
     */
    private Observable submitWeight(FormValues formValues) {
        return addWeightDefault(new WeightRequest.WeightRequestBuilder().mass(formValues.weight).time(DateUtils2.formatNow()).build());
    }

    /**
     * Each request is added only when its group of fields is present, so the list holds zero to
     * three Observables. If all three checks fail, the list is empty and zip completes without
     * emitting anything, so callers must not count on receiving true. An error from any one
     * request ends the combined stream with that error.
     */
    public Observable<Boolean> submitRegistration(FormValues formValues, RegistrationData registrationData) {
        List list = new ArrayList<>();
        if (RegistrationValidator.hasAnyLocationDetail(formValues)) {
            list.add(submitProfile(formValues));
        }
        if (RegistrationValidator.hasAnyPersonalDetail(formValues)) {
            list.add(submitBody(formValues, registrationData));
        }
        if (RegistrationValidator.hasWeight(formValues)) {
            list.add(submitWeight(formValues));
        }
        // Completes with true once every pending request has emitted
        return Observable.zip(list, RegistrationSubmitter::alwaysTrue);
    }

    /**
     * The zipped values are ignored. Reaching this combiner only means that each source produced
     * an item.
     */
    private static Boolean alwaysTrue(Object[] it) {
        return true;
    }
}
