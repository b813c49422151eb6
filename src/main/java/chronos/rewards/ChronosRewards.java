/*
 * Holds the mod's active configuration in a static field that starts as the built-in defaults and
 * is replaced by the parsed config file once the mod initializes.
 */
package chronos.rewards;

import chronos.rewards.config.ChronosRewardsConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChronosRewards implements ModInitializer {
	public static final String MOD_ID = "chronos-rewards";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Starts as defaults so config() returns a usable value even before onInitialize runs.
	 */
	private static ChronosRewardsConfig config = ChronosRewardsConfig.defaults();

	@Override
	public void onInitialize() {
		config = ChronosRewardsConfig.load(FabricLoader.getInstance().getConfigDir());
		LOGGER.info("ChronosRewards loaded with {} reward definitions", config.rewards().size());
	}

	public static ChronosRewardsConfig config() {
		return config;
	}
}
