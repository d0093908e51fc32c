/*
 * Converts track data for maps and charts. It computes bounds from stored trackpoints, copies API
 * trackpoints into database trackpoints, and builds speed and elevation chart points from
 * consecutive trackpoints or from move samples. It also reads a single trackpoint from a cursor
 * row. Chart speeds are converted from km/h to mph, and move-sample elevations from meters to
 * feet.
 */
package com.ralnoto.tracker.legacy.utils;

import android.database.Cursor;
import android.util.Pair;

import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Max;
import com.ralnoto.tracker.legacy.model.beans.Min;
import com.ralnoto.tracker.legacy.model.beans.MoveSample;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;

import map.overlay.LatLngBoundsWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class TrackpointUtils {
    /**
     * An empty list gives bounds with no min or max. IllegalStateException or NullPointerException
     * during the build is logged, and the bounds come back with whatever was set before the
     * failure.
     */
    public static Bounds computeBounds(List trackpoints){
        Bounds.BoundsBuilder boundsBuilder = new Bounds.BoundsBuilder();
        LatLngBoundsWrapper.LatLngBoundsBuilder latLngBoundsBuilder = new LatLngBoundsWrapper.LatLngBoundsBuilder();

        try{
            if(!trackpoints.isEmpty()){
                for(Object object: trackpoints){
                    Trackpoints trackpoint = (Trackpoints) object;
                    latLngBoundsBuilder.include(new LatLng(trackpoint.getLat(), trackpoint.getLng()));
                }
                LatLngBoundsWrapper latLngBounds = latLngBoundsBuilder.build();
                boundsBuilder.min(new Min.MinBuilder()
                        .lat(latLngBounds.getSouthwest().getLatitude())
                        .lng(latLngBounds.getSouthwest().getLongitude())
                        .build());
                boundsBuilder.max(new Max.MaxBuilder()
                        .lat(latLngBounds.getNortheast().getLatitude())
                        .lng(latLngBounds.getNortheast().getLongitude())
                        .build());
            }
        }catch(IllegalStateException ise){
            Logger2.logException(ise);
        }catch (NullPointerException e){
            Logger2.logException(e);
        }

        return boundsBuilder.build();
    }

    /**
     * Copies lat, lng, ele, seg and time only; other fields are not carried over.
     */
    public static List<Trackpoints> copyTrackpoints(List<com.ralnoto.tracker.legacy.model.beans.Trackpoints> trackpoints){
        List<Trackpoints> cTrackpoints = new ArrayList(); //copy
        for(com.ralnoto.tracker.legacy.model.beans.Trackpoints trackpoint:trackpoints){
            Trackpoints.Builder trackpointsBuilder = new Trackpoints.Builder();
            trackpointsBuilder
                    .lat(trackpoint.getLat())
                    .lng(trackpoint.getLng())
                    .ele(trackpoint.getEle())
                    .seg(trackpoint.getSeg())
                    .time(trackpoint.getTime());
            cTrackpoints.add(trackpointsBuilder.build());
        }
        return cTrackpoints;
    }

    /**
     * Appends at most one speed point and one elevation point for trackpoint. With no previous
     * point, speed is 0 and both points are added. Otherwise a zero or negative time gap adds
     * nothing.
     */
    public static void addChartPoints(List<ChartDataPoint> speeds, List<ChartDataPoint> elevations,
                                      com.ralnoto.tracker.legacy.model.beans.Trackpoints previousTrackpoint,
                                      com.ralnoto.tracker.legacy.model.beans.Trackpoints trackpoint){
        Date time = DateUtils2.parseUtcDate(trackpoint.getTime());
        float speed = 0f;
        if(previousTrackpoint != null){
            Date prevTime = DateUtils2.parseUtcDate(previousTrackpoint.getTime());
            float[] distance = new float[1];
            android.location.Location.distanceBetween(
                    previousTrackpoint.getLat(),
                    previousTrackpoint.getLng(),
                    trackpoint.getLat(),
                    trackpoint.getLng(),
                    distance);
            long interval = time.getTime() - prevTime.getTime();
            if(interval > 0){
                // Within a segment, speed is distance over interval, converted to mph. Across a
                // segment change it stays 0. Elevation is added as stored, without conversion.
                if(previousTrackpoint.getSeg() == trackpoint.getSeg()){
                    speed = (float) UnitConverter.kmhToMph(AppUtils.computeSpeed(interval, distance[0]));
                }

                speeds.add(new ChartDataPoint(speed, time.getTime()));
                elevations.add(new ChartDataPoint((float) trackpoint.getEle(), time.getTime()));
            }
        }else{
            speeds.add(new ChartDataPoint(speed, time.getTime()));
            elevations.add(new ChartDataPoint((float) trackpoint.getEle(), time.getTime()));
        }
    }

    public static LatLng toLatLng(Trackpoints cTrackpoint){
        return new LatLng(cTrackpoint.getLat(), cTrackpoint.getLng());
    }


    /**
     * Samples with an unparsable time are skipped. Speed and elevation are added independently, so
     * the two lists can differ in length.
     */
    public static Pair<List<ChartDataPoint>, List<ChartDataPoint>> toChartPairs(List<MoveSample> sampleList){
        List<ChartDataPoint> speedPairs = new ArrayList<>();
        List<ChartDataPoint> elevationPairs = new ArrayList<>();

        for(MoveSample sample: sampleList){
            Date time = DateUtils2.parseUtcDate(sample.getTime());
            if(time == null){
                continue;
            }

            if(sample.getSpeed() != null) {
                float speed = (float) UnitConverter.kmhToMph(sample.getSpeed().floatValue());
                speedPairs.add(new ChartDataPoint(speed, time.getTime()));
            }
            if(sample.getElevation() != null) {
                double elevation = UnitConverter.metersToFeet(sample.getElevation());
                elevationPairs.add(new ChartDataPoint((float) elevation, time.getTime()));
            }
        }
        return new Pair<>(speedPairs, elevationPairs);
    }

    /**
     * Reads columns by name. Dst is set here, but seg is not.
     */
    public static com.ralnoto.tracker.legacy.model.beans.Trackpoints fromCursor(Cursor cursor) {
        return new com.ralnoto.tracker.legacy.model.beans.Trackpoints.Builder()
                .time(cursor.getString(cursor.getColumnIndex("Time")))
                .lat(cursor.getDouble(cursor.getColumnIndex("Lat")))
                .lng(cursor.getDouble(cursor.getColumnIndex("Lng")))
                .ele(cursor.getInt(cursor.getColumnIndex("Ele")))
                .dst(cursor.getDouble(cursor.getColumnIndex("Dst")))
                .build();
    }
}
