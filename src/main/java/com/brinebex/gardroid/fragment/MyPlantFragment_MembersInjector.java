/*
 * Fills the injected fields of a MyPlantFragment from six Providers. Five of those fields are set
 * through the static methods of AbstractMyPlantFragment_MembersInjector, and the tile service
 * field is set by this class's own static method. The constructor and create only store the
 * providers. injectMembers then calls get() on every provider each time it runs, so each injected
 * fragment receives whatever instance each provider yields at that moment.
 */
package com.brinebex.gardroid.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.model.service.tile.TileService;
import com.brinebex.gardroid.mygarden.plant.detail.AbstractMyPlantFragment_MembersInjector;
import com.brinebex.gardroid.utils.PrefsUtil;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MyPlantFragment_MembersInjector implements MembersInjector<MyPlantFragment> {
  /**
   * One provider per injected field; get() is called on it only inside injectMembers, never at
   * construction.
   */
  private final Provider<LocalService> localServiceProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AlertService> alertServiceProvider;

  private final Provider<PrefsUtil> prefsUtilProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  private final Provider<TileService> tileServiceProvider;

  public MyPlantFragment_MembersInjector(Provider<LocalService> localServiceProvider,
      Provider<APIService> apiServiceProvider, Provider<AlertService> alertServiceProvider,
      Provider<PrefsUtil> prefsUtilProvider, Provider<ViewModelProvider.Factory> factoryProvider,
      Provider<TileService> tileServiceProvider) {
    this.localServiceProvider = localServiceProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.alertServiceProvider = alertServiceProvider;
    this.prefsUtilProvider = prefsUtilProvider;
    this.factoryProvider = factoryProvider;
    this.tileServiceProvider = tileServiceProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it adds nothing beyond
   * calling it.
   */
  public static MembersInjector<MyPlantFragment> create(
      Provider<LocalService> localServiceProvider, Provider<APIService> apiServiceProvider,
      Provider<AlertService> alertServiceProvider, Provider<PrefsUtil> prefsUtilProvider,
      Provider<ViewModelProvider.Factory> factoryProvider,
      Provider<TileService> tileServiceProvider) {
    return new MyPlantFragment_MembersInjector(localServiceProvider, apiServiceProvider, alertServiceProvider, prefsUtilProvider, factoryProvider, tileServiceProvider);
  }

  /**
   * Public and static so the field can be set directly with a given TileService, without going
   * through any provider.
   */
  @InjectedFieldSignature("com.brinebex.gardroid.fragment.MyPlantFragment.tileService")
  public static void injectTileService(MyPlantFragment instance, TileService tileService) {
    instance.tileService = tileService;
  }

  /**
   * Fills the base-class fields first and the subclass's tile service last, in a fixed order, with
   * one get() call per provider.
   */
  @Override
  public void injectMembers(MyPlantFragment instance) {
    AbstractMyPlantFragment_MembersInjector.injectLocalService(instance, localServiceProvider.get());
    AbstractMyPlantFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    AbstractMyPlantFragment_MembersInjector.injectAlertService(instance, alertServiceProvider.get());
    AbstractMyPlantFragment_MembersInjector.injectPrefsUtil(instance, prefsUtilProvider.get());
    AbstractMyPlantFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    injectTileService(instance, tileServiceProvider.get());
  }
}
