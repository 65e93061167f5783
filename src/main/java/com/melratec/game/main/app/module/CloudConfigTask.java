/*
 * Sets up the cloud config pull on a worker thread. It binds the network helper to the module's
 * context, installs the app info provider and checks that a server URL is present. It then
 * registers broadcast receivers that depend on the process type, builds the version URL, marks the
 * shared PullCloudConfig singleton as initialized and starts the puller. The work differs between
 * the main process and the process that ProcessUtils reports as the dog process.
 */
package com.melratec.game.main.app.module;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.common.cloudcfg.app.CloudAppInfo;
import com.network.state.NetworkUtils;
import com.common.cloudcfg.pull.CloudConfigPuller;
import com.common.cloudcfg.pull.CloudDataChangeReceiver;
import com.common.cloudcfg.pull.LocaleChangeReceiver;
import com.common.cloudcfg.pull.PullCloudConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.cubeconfig.AppInfoProvider;
import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.main.app.ProcessUtils;
import ks.cm.antivirus.common.channel.ChannelHelper;

final class CloudConfigTask implements Runnable
{
	private final SdkModule owner;

	@Override
	public final void run()
	{
		try
		{
			NetworkUtils.setContext(owner.context);
			// Computed once here. The dog process registers a locale receiver and refreshes
			// cubecfg data, while the main process may register the data-change receiver.
			final boolean isMainProcess = !ProcessUtils.isDogProcess();

			NetworkUtils.init(ChannelHelper.getChannelId(), "melratec");

			CloudAppInfo.setProvider(new AppInfoProvider());

			PullCloudConfig notifier = PullCloudConfig.getInstance();
			// An empty server URL ends the task with an IllegalAccessError. The SecurityException
			// catch below does not handle it, so it leaves run() and nothing after this point is
			// set.
			if (TextUtils.isEmpty(NetworkUtils.getServerUrl()))
				throw new IllegalAccessError("PullCloudConfig init error, the prodect is empty, please check...");

			// 初始化上下文
			notifier.context = NetworkUtils.getContext();

			// 如果作为辅助进程需要注册监听语言广播
			if (!isMainProcess)
			{
				LocaleChangeReceiver localeObserver = new LocaleChangeReceiver();
				IntentFilter localeFilter = new IntentFilter();
				localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
				try
				{
					// If registering on this context throws, the same receiver is registered on
					// the application context instead.
					notifier.context.registerReceiver(localeObserver, localeFilter);
				} catch (Exception e)
				{
					notifier.context.getApplicationContext().registerReceiver(localeObserver, localeFilter);
				}
			}

			// Only the main process listens for the data-change action, and only when NetworkUtils
			// asks for it.
			if (isMainProcess && NetworkUtils.shouldWatchDataChange())
			{
				CloudDataChangeReceiver dataChangeReceiver = new CloudDataChangeReceiver();

				IntentFilter dataChanged = new IntentFilter();
				dataChanged.addAction("com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange");
				try
				{
					notifier.context.registerReceiver(dataChangeReceiver, dataChanged);
				} catch (Exception e)
				{
					notifier.context.getApplicationContext().registerReceiver(dataChangeReceiver, dataChanged);
				}
			}

			// 初始化version_url的路径
			notifier.versionUrl = String.format(
					"%s%s%s?v=%s&pkgname=%s&apkversion=%s", notifier.urlPrefix,
					NetworkUtils.getServerUrl(), notifier.urlPath, 
					PullCloudConfig.formatVersion(CloudAppInfo.getVersion()),
					CloudAppInfo.getPackageName(), CloudAppInfo.getApkVersion());
			
			StringBuilder sb = new StringBuilder();
			sb.append("init version_url as ");
			sb.append(notifier.versionUrl);

			// 标记当前的notifier为已经初始化
			notifier.initialized = true;

			if (!isMainProcess)
			{
				CubeCfgDataWrapper.refresh();
			}

			CloudConfigPuller.getInstance().start();
			
			NetworkUtils.close();

			// In the dog process this registers the second receiver and refreshes cubecfg data
			// again, after the refresh done before the puller started.
			if (ProcessUtils.isDogProcess())
			{

				CubeCfgDataWrapper.registerReceiver2();
				CubeCfgDataWrapper.refresh();
			}

		} catch (SecurityException t)
		{
			ThrowableExtension.printStackTrace(t);
		}

	}

	CloudConfigTask(final SdkModule outer)
	{
		owner = outer;
	}
}
