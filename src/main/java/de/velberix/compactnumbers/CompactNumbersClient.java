/*
 * Fabric client entry point: on client initialization it only logs one info line through LOGGER,
 * the public logger named after MOD_ID.
 */
package de.velberix.compactnumbers;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompactNumbersClient implements ClientModInitializer {
    public static final String MOD_ID = "onyx-moneyconvert";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("Onyx MoneyConvert aktiviert.");
    }
}
