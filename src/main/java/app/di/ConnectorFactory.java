/*
 * Builds a TrackersRepository by fetching a context, a network repository, a connection status, a
 * Bluetooth status and a Health Connect status from raw providers. These are passed to
 * CoreModule.provideTrackersProvider. The constructor and create only store references; nothing is
 * fetched until get(), which reads every provider again on each call, with no caching here. A null
 * from the module becomes a NullPointerException.
 */
package app.di;

import android.content.Context;

import app.trackers.collection.TrackersRepository;

import javax.inject.Provider;

import network.remote.NetworkRepository;

import app.healthconnect.HealthConnectStatus;

import app.gateway.BluetoothStatus;

import healthsync.ConnectionStatus2;

import dagger.internal.Preconditions;

public final class ConnectorFactory implements Provider {
  private final CoreModule component;

  private final Provider contextProvider;

  private final Provider networkRepositoryProvider;

  private final Provider connectionStatusProvider;

  private final Provider bluetoothStatusProvider;

  private final Provider deviceStatusProvider;

  public ConnectorFactory(CoreModule component, Provider contextProvider,
      Provider networkRepositoryProvider, Provider connectionStatusProvider,
      Provider bluetoothStatusProvider, Provider deviceStatusProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.connectionStatusProvider = connectionStatusProvider;
    this.bluetoothStatusProvider = bluetoothStatusProvider;
    this.deviceStatusProvider = deviceStatusProvider;
  }

  /**
   * The five providers are all typed Provider, so they must be passed in constructor order. A swap
   * compiles but fails at get() with ClassCastException.
   */
  public static ConnectorFactory create(CoreModule component, Provider contextProvider,
      Provider networkRepositoryProvider, Provider connectionStatusProvider,
      Provider bluetoothStatusProvider, Provider deviceStatusProvider) {
    return new ConnectorFactory(component, contextProvider, networkRepositoryProvider, connectionStatusProvider, bluetoothStatusProvider, deviceStatusProvider);
  }

  /**
   * The healthDataManager parameter receives the value from connectionStatusProvider, and
   * deviceStatus receives the one from deviceStatusProvider.
   */
  public static TrackersRepository provideConnector(CoreModule $this, Context context,
      NetworkRepository networkRepository, ConnectionStatus2 healthDataManager,
      BluetoothStatus bluetoothStatus, HealthConnectStatus deviceStatus) {
    return Preconditions.checkNotNullFromProvides($this.provideTrackersProvider(context, networkRepository, healthDataManager, bluetoothStatus, deviceStatus));
  }

  @Override
  public TrackersRepository get() {
    // Arguments are evaluated left to right, so a provider that throws or fails its cast stops the
    // call before later providers are read.
    return provideConnector(component, (Context) contextProvider.get(), (NetworkRepository) networkRepositoryProvider.get(), (ConnectionStatus2) connectionStatusProvider.get(), (BluetoothStatus) bluetoothStatusProvider.get(), (HealthConnectStatus) deviceStatusProvider.get());
  }
}
