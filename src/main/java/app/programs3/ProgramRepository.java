package app.programs3;

import feature.Feature;

import app.programs4.ProgramsListDomainModel;
import io.reactivex.Single;

public interface ProgramRepository extends Feature {

    public abstract static class ProgramRepositoryDefaults {
        /**
         * Bit value 2 in i marks z as not supplied, so false is used. For example, i=2 gives
         * false, and i=0 passes z. A non-null obj always throws.
         */
        public static Single<ProgramsListDomainModel> getPastPrograms(ProgramRepository programRepository, int page, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPastPrograms");
            }
            // Only bit 2 is checked; page is always passed through unchanged.
            return programRepository.getPastPrograms(page, (i & 2) != 0 ? false : z);
        }

        /**
         * Follows the same mask rule as getPastPrograms: bit value 2 forces false, and a non-null
         * obj throws.
         */
        public static Single<ProgramsListDomainModel> getUpcomingPrograms(ProgramRepository programRepository, int page, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUpcomingPrograms");
            }
            return programRepository.getUpcomingPrograms(page, (i & 2) != 0 ? false : z);
        }
    }

    public Single<ProgramsListDomainModel> getPastPrograms(int i, boolean z);

    public Single<ProgramsListDomainModel> getUpcomingPrograms(int i, boolean z);
}
