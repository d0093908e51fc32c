package app.points2;

import com.fenveria.points.data.models.CampaignModel;
import com.fenveria.points.data.models.PointsHistoryModel;
import com.fenveria.points.data.models.PointsStatusModel;
import com.fenveria.points.data.models.WalletModel;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.shared.network.models.CollectionModel;

import java.util.Map;

import io.reactivex.Single;

/**
 * The loyalty resources of the signed-in member. Each call follows the matching link of the user
 * resource; the params go into the first request's query.
 */
public interface PointsDataSource {

    /**
     * All pages of the points history.
     */
    Single<CollectionModel<PointsHistoryModel>> getPointsHistory(Map<String, String> params);

    /**
     * The member's very first points booking, empty when there is none.
     */
    Single<OptionalValue> getFirstEarnings();

    /**
     * All pages of the member's wallets.
     */
    Single<CollectionModel<WalletModel>> getWallets(Map<String, String> params);

    /**
     * The first page of the loyalty campaigns.
     */
    Single<CollectionModel<CampaignModel>> getLoyaltyCampaigns(Map<String, String> params);

    /**
     * All pages of the campaigns ongoing now.
     */
    Single<CollectionModel<CampaignModel>> getAllLoyaltyCampaigns();

    /**
     * All pages of the points status (store code, points about to expire).
     */
    Single<CollectionModel<PointsStatusModel>> getPointsStatus();
}
