package app.programs3;

import feature.Feature;

import app.programs4.ProgramsListDomainModel;
import io.reactivex.Single;

public interface ProgramRepository extends Feature {

    public abstract static class ProgramRepositoryDefaults {
        /**
         * Bit value 2 in mask marks refresh as not supplied, so false is used. For example, mask=2
         * gives false, and mask=0 passes refresh. A non-null marker always throws.
         */
        public static Single<ProgramsListDomainModel> getPastPrograms(ProgramRepository programRepository, int page, boolean refresh, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPastPrograms");
            }
            // Only bit 2 is checked; page is always passed through unchanged.
            return programRepository.getPastPrograms(page, (mask & 2) != 0 ? false : refresh);
        }

        /**
         * Follows the same mask rule as getPastPrograms: bit value 2 forces false, and a non-null
         * marker throws.
         */
        public static Single<ProgramsListDomainModel> getUpcomingPrograms(ProgramRepository programRepository, int page, boolean refresh, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUpcomingPrograms");
            }
            return programRepository.getUpcomingPrograms(page, (mask & 2) != 0 ? false : refresh);
        }
    }

    public Single<ProgramsListDomainModel> getPastPrograms(int limit, boolean refresh);

    public Single<ProgramsListDomainModel> getUpcomingPrograms(int limit, boolean refresh);
}
