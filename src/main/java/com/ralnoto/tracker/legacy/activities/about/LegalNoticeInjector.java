/*
 * Static setters that place the two dependencies into LegalNoticeActivity's package-private
 * fields, which is why the class sits in that same package.
 */
package com.ralnoto.tracker.legacy.activities.about;

import app.support.BuildSupportEmailDataUseCase;
import app.support.NoticeSource;

public abstract class LegalNoticeInjector {
  
  public static void injectContentProvider(LegalNoticeActivity target, BuildSupportEmailDataUseCase value) {
    target.contentProvider = value;
  }

  
  public static void injectDataSource(LegalNoticeActivity target, NoticeSource value) {
    target.dataSource = value;
  }
}
