/*
 * Serves as the application object that builds the app's dependency graph on demand and hands out
 * objects and subcomponents from it. The graph comes from AppComponentFactory with an
 * ActivityModule bound to this instance. getInjector creates and caches the graph and the injector
 * together, and getRepository builds on that injector. The component getters reuse the cached
 * graph when there is one and otherwise build a separate graph that they do not keep. close drops
 * every cached object, so the next request rebuilds from scratch.
 */
package com.galbevex.welloneapp

import base.TrackerApplication
import app.di2.ActivityModule
import app.di2.AppComponentFactory
import app.di2.ComponentGraph
import app.di.Injector
import app.di.InjectorComponent
import app.di.Session
import app.di.factories.MainSubcomponent
import app.di.factories.SubcomponentProvider
import financial.AppComponentProvider
import financial.PlaybackComponent
import imaging.ImageLoaderComponent
import imaging.ImageLoaderProvider
import loaders.LoaderFactory
import modules.LocationComponent
import di.modules.PointsComponentProvider
import com.norvolio.dagger.GoalsComponent
import com.norvolio.dagger.GoalsComponentProvider

class App : TrackerApplication(),
  Session,
  InjectorComponent,
  ImageLoaderProvider,
  SubcomponentProvider,
  AppComponentProvider,
  PointsComponentProvider,
  GoalsComponentProvider,
  androidx.work.Configuration.Provider {
  /**
   * Graph cached by getInjector; it stays null until getInjector first runs, and again after
   * close.
   */
  private var r: ComponentGraph? = null
  private var s: Injector? = null
  /**
   * Loader factory cached by getRepository and cleared by close.
   */
  private var t: LoaderFactory? = null
  /**
   * After this, the next getInjector or getRepository call builds a new graph, injector and loader
   * factory.
   */
  public override fun close() {
    r = null
    s = null
    t = null
  }
  public override fun getRepository(): LoaderFactory {
    // On first use this goes through getInjector, which may also build and cache the graph.
    val loader: LoaderFactory = t
      ?: getInjector().getLoader().create().also { t = it }
    return loader
  }
  public override fun getInjector(): Injector {
    var component: ComponentGraph? = r
    if (component == null) {
      val module: ActivityModule = ActivityModule(this)
      // A new graph is built only when none is cached; it is stored further down together with the
      // injector.
      component = AppComponentFactory.builder().activityModule(module).build()
    }
    var injector: Injector? = s
    if (injector == null) {
      // r and s are assigned together here and cleared together in close, so a cached injector
      // always comes from the cached graph.
      injector = component.injections().create()
    }
    r = component
    s = injector
    // Never null here, since either the cache or the branch above supplied it.
    return injector!!
  }
  /**
   * If no graph is cached, this builds a graph for this one call and does not store it, so r stays
   * null.
   */
  public override fun getImageLoaderComponent(): ImageLoaderComponent =
    r?.let { it.getImageLoader().create() }
      ?: AppComponentFactory.builder().activityModule(ActivityModule(this)).build().getImageLoader()
      .create()
  public override fun getPlaybackComponent(): PlaybackComponent =
    r?.let { it.getPlaybackController().create() }
      ?: AppComponentFactory.builder().activityModule(ActivityModule(this)).build().getPlaybackController()
      .create()
  public override fun getLocationComponent(): LocationComponent =
    r?.let { it.getLocationProvider().create() }
      ?: AppComponentFactory.builder().activityModule(ActivityModule(this)).build().getLocationProvider()
      .create()
  public override fun subcomponent(): MainSubcomponent =
    r?.let { it.getSyncScheduler().create() }
      ?: AppComponentFactory.builder().activityModule(ActivityModule(this)).build().getSyncScheduler().create()
  /**
   * Unlike the other getters, this takes the goals component straight from the graph, with no
   * create step.
   */
  public override fun goalsComponent(): GoalsComponent =
    r?.let { it.getGoalsComponent() }
      ?: AppComponentFactory.builder().activityModule(ActivityModule(this)).build().getGoalsComponent()
  /**
   * Nothing is built at start-up; every graph object is created on first request.
   */
  override fun onCreate() {
    super.onCreate()
  }

  /**
   * WorkManager's configuration when it starts on first use, before the start-up provider has run
   * (as under Robolectric, which creates no manifest providers).
   */
  override val workManagerConfiguration: androidx.work.Configuration
    get() = androidx.work.Configuration.Builder().build()
}
