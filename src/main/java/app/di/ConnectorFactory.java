package app.di;

import android.content.Context;

import app.trackers.collection.TrackersRepository;

import dp.a_2;

import network.remote.NetworkRepository;

import device.DeviceStatus;

import bluetooth.BluetoothStatus;

import connection.ConnectionStatus2;

import zn.b_2;

public final class ConnectorFactory implements a_2 {
  private final CoreModule component;

  private final a_2 contextProvider;

  private final a_2 networkRepositoryProvider;

  private final a_2 connectionStatusProvider;

  private final a_2 bluetoothStatusProvider;

  private final a_2 deviceStatusProvider;

  public ConnectorFactory(CoreModule component, a_2 contextProvider,
      a_2 networkRepositoryProvider, a_2 connectionStatusProvider,
      a_2 bluetoothStatusProvider, a_2 deviceStatusProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.connectionStatusProvider = connectionStatusProvider;
    this.bluetoothStatusProvider = bluetoothStatusProvider;
    this.deviceStatusProvider = deviceStatusProvider;
  }

  /**
   * The five providers are all typed a_2, so they must be passed in constructor order. A swap
   * compiles but fails at get() with ClassCastException.
   */
  public static ConnectorFactory create(CoreModule component, a_2 contextProvider,
      a_2 networkRepositoryProvider, a_2 connectionStatusProvider,
      a_2 bluetoothStatusProvider, a_2 deviceStatusProvider) {
    return new ConnectorFactory(component, contextProvider, networkRepositoryProvider, connectionStatusProvider, bluetoothStatusProvider, deviceStatusProvider);
  }

  /**
   * The parameter named healthDataManager receives the ConnectionStatus2 taken from
   * connectionStatusProvider.
   */
  public static TrackersRepository provideConnector(CoreModule $this, Context context,
      NetworkRepository networkRepository, ConnectionStatus2 healthDataManager,
      BluetoothStatus bluetoothStatus, DeviceStatus deviceStatus) {
    return b_2.c($this.provideTrackersProvider(context, networkRepository, healthDataManager, bluetoothStatus, deviceStatus));
  }

  @Override
  public TrackersRepository get() {
    // Providers are queried left to right in field order. The first failing cast throws before
    // provideTrackersProvider runs, and the remaining providers are not queried.
    return provideConnector(component, (Context) contextProvider.get(), (NetworkRepository) networkRepositoryProvider.get(), (ConnectionStatus2) connectionStatusProvider.get(), (BluetoothStatus) bluetoothStatusProvider.get(), (DeviceStatus) deviceStatusProvider.get());
  }
}
