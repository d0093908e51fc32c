/*
 * Converts movement records between network and domain shapes: MoveNetwork to Move with its nested
 * samples, splits, segments, weather and location, and MoveToUpload or Workout into
 * MoveToUploadNetwork for sending. Nested objects go through the small per-type functions here,
 * while entities, sharing, media and links go to the other mappers. Nullable nested values are
 * mapped only when present, and lists are mapped element by element.
 */
package app.mapping

import com.fenveria.model.Bounds
import com.fenveria.model.Interval
import com.fenveria.model.Move
import com.fenveria.model.MoveLocation
import com.fenveria.model.MoveToUpload
import com.fenveria.model.ReceivedSample
import com.fenveria.model.Segment
import com.fenveria.model.SimpleLocation
import com.fenveria.model.Split
import com.fenveria.model.Weather
import com.fenveria.model.Workout
import com.fenveria.network.model.BoundsNetwork
import com.fenveria.network.model.IntervalNetwork
import com.fenveria.network.model.LocationNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import com.fenveria.network.model.ReceivedSampleNetwork
import com.fenveria.network.model.SegmentNetwork
import com.fenveria.network.model.SplitNetwork
import com.fenveria.network.model.WeatherNetwork
import java.util.Date

object MoveMapper {

    /**
     * Only latitude and longitude are carried over; the four remaining LocationNetwork fields are
     * set to null.
     */
    private fun toLocationNetwork(location: SimpleLocation): LocationNetwork {
        return LocationNetwork(location.lat, location.lng, null, null, null, null)
    }

    /**
     * Each corner keeps only its lat and lng through toSimpleLocation.
     */
    fun toBounds(bounds: BoundsNetwork): Bounds {
        return Bounds(toSimpleLocation(bounds.min), toSimpleLocation(bounds.max))
    }

    fun toInterval(interval: IntervalNetwork): Interval {
        return Interval(interval.duration, interval.lat, interval.lng)
    }

    /**
     * segments, location, bounds and weather stay null when absent, while samples, splits,
     * companions, media and links are mapped directly, so an empty list stays empty.
     */
    fun toMove(moveNetwork: MoveNetwork): Move {
        return moveNetwork.run {
            Move(id, EntityMapper.map(subject), valid, SharingMapper.toSharing(sharing), modificationTime, time,
                    endTime, originId, source, activity, type, acquisition, duration, distance, speed, ascent,
                    descent, heartRate, segments?.map { toSegment(it) }, energy, power, normenergy, normpower,
                    location?.let { toMoveLocation(it) }, bounds?.let { toBounds(it) },
                    samples.map { toReceivedSample(it) },
                    splits.map { toSplit(it) }, companions.map { EntityMapper.map(it) },
                    weather?.let { toWeather(it) },
                    logLikelihood, probability, decision, classification,
                    media.map { MediaMapper.toMedia(it) }, links.map { LinkMapper.toLink(it) })
        }
    }

    fun toMoveLocation(location: LocationNetwork): MoveLocation {
        return location.run {
            // Missing address fields become empty strings, so MoveLocation holds no null text; for
            // example a null city gives "".
            MoveLocation(lat, lng, city ?: "", countryCode ?: "", continentCode ?: "", postalCode ?: "")
        }
    }

    fun toReceivedSample(sample: ReceivedSampleNetwork): ReceivedSample {
        return sample.run {
            ReceivedSample(time, endTime, segment, distance, speed, ascent, heartRate, energy, power, normenergy, normpower, lat, lng, elevation)
        }
    }

    fun toSegment(segment: SegmentNetwork): Segment {
        return segment.run {
            Segment(time, endTime)
        }
    }

    fun toSplit(split: SplitNetwork): Split {
        return split.run {
            Split(unit, value, intervals.map { toInterval(it) })
        }
    }

    fun toWeather(weather: WeatherNetwork): Weather {
        return weather.run {
            Weather(icon, temperature, apparentTemperature)
        }
    }

    /**
     * Only the location's coordinates are sent, and a null segments list stays null.
     */
    fun toMoveToUploadNetwork(move: MoveToUpload): MoveToUploadNetwork {
        return move.run {
            MoveToUploadNetwork(time, endTime, originId, source, activity, type, acquisition, duration, companions.map { EntityMapper.mapToNetwork(it) }, distance, speed, ascent, descent, heartRate, location?.let { toLocationNetwork(it) }, segments?.map { toSegmentNetwork(it) })
        }
    }

    /**
     * A Workout becomes a manual entry of type "workout" with the caller's source; an empty
     * segment list is sent as null rather than an empty list, and parameters not named here take
     * the MoveToUploadNetwork constructor's defaults.
     */
    fun workoutToMoveToUploadNetwork(workout: Workout, source: String): MoveToUploadNetwork {
        return workout.run {
            // startTime is always wrapped in a Date, while endTime is wrapped only when it is set.
            MoveToUploadNetwork(
                    originId = id,
                    time = Date(startTime),
                    endTime = this.endTime?.let { Date(it) },
                    source = source,
                    activity = activity,
                    type = "workout",
                    acquisition = "manual",
                    segments = if (!segments.isEmpty()) segments.map { toSegmentNetwork(it) } else null,
                    duration = duration,
                    ascent = ascent,
                    descent = descent,
                    location = location?.let { toLocationNetwork(it) },
                    distance = distance)
        }
    }

    fun toSegmentNetwork(segment: Segment): SegmentNetwork {
        return segment.run {
            SegmentNetwork(time, endTime)
        }
    }

    /**
     * Drops every field except lat and lng; toBounds uses it for both corners.
     */
    fun toSimpleLocation(location: LocationNetwork): SimpleLocation {
        return location.run {
            SimpleLocation(lat, lng)
        }
    }
}
