/*
 * Carries coach messages as NotificationDatum items with paging links from BaseResult. It also
 * holds catalog assets through AssetsContainer and a UserCompanyData value.
 * CoachMessagesResponseBuilder fills one instance step by step, and build hands back that same
 * instance.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserCompanyData;
import com.ralnoto.tracker.legacy.model.beans.base.AssetsContainer;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import itemaccess.CatalogAsset;
import itemaccess.ItemCollection;
import itemaccess.ItemsRetriever;

import java.util.List;

public class CoachMessagesResponse extends BaseResult<NotificationDatum> implements AssetsContainer
{
	private CatalogAssetResult assets;
	/**
	 * Transient, so Java serialization leaves it out.
	 */
	private transient UserCompanyData userCompanyData;

	public CoachMessagesResponse()
	{
	}

	@Override
	@CatalogAsset
	@Nullable
	public CatalogAssetResult getAssets()
	{
		return assets;
	}

	/**
	 * Delegates to BaseResult and returns null while no data has been set.
	 */
	@ItemsRetriever
	@Override
	public List<NotificationDatum> getData()
	{
		return super.getData();
	}

	@ItemCollection
	@Override
	public List<Link> getLinks()
	{
		return super.getLinks();
	}

	@Nullable
	public UserCompanyData getUserCompanyData()
	{
		return userCompanyData;
	}

	@Override
	public void setAssets(final CatalogAssetResult res)
	{
		this.assets = res;
	}

	public void setUserCompanyData(@Nullable final UserCompanyData userCompanyData)
	{
		this.userCompanyData = userCompanyData;
	}


	/**
	 * Each call writes into the single instance made in the constructor. Calls after build still
	 * change the returned object, and repeated build calls return the same object.
	 */
	public static class CoachMessagesResponseBuilder
	{
		private CoachMessagesResponse toBuild;

		public CoachMessagesResponseBuilder()
		{
			toBuild = new CoachMessagesResponse();
		}

		public CoachMessagesResponseBuilder assets(@Nullable CatalogAssetResult assets)
		{
			// Sets the field directly, whereas data and links go through the BaseResult setters.
			toBuild.assets = assets;
			return this;
		}

		public CoachMessagesResponse build()
		{
			return toBuild;
		}

		public CoachMessagesResponseBuilder data(List<NotificationDatum> data)
		{
			toBuild.setData(data);
			return this;
		}

		public CoachMessagesResponseBuilder links(List<Link> links)
		{
			toBuild.setLinks(links);
			return this;
		}
	}
}
