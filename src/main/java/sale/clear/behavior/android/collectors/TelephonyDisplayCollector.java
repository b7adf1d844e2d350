/*
 * Reads network and SIM details from TelephonyManager once when started. Names, operator codes and
 * country ISO values are stored as returned, while SIM state and phone type become their
 * constants' numbers and roaming becomes a bit string.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.telephony.TelephonyManager;

import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * The telephony values a device shows without any permission: operator, SIM and phone type.
 */
public class TelephonyDisplayCollector extends BaseCollector {
    public TelephonyDisplayCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        putVariable("telephony_operator_name", telephony.getNetworkOperatorName());
        // The numeric MCC plus MNC of the registered network, e.g. 310260, unlike the display name
        // above.
        putVariable("telephony_operator", telephony.getNetworkOperator());
        putVariable("telephony_country", telephony.getNetworkCountryIso());
        putVariable("telephony_sim_operator_name", telephony.getSimOperatorName());
        putVariable("telephony_sim_country", telephony.getSimCountryIso());
        // A SIM_STATE_ constant as a number, so a missing SIM is recorded by its code.
        putVariable("telephony_sim_state", String.valueOf(telephony.getSimState()));
        putVariable("telephony_phone_type", String.valueOf(telephony.getPhoneType()));
        putVariable("telephony_roaming", ConverterHelper.ToBitString(telephony.isNetworkRoaming()));
    }
}
