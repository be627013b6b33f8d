/*
 * Payment result listener holding the application object given at construction; its callback
 * receives code, type, price and channel.
 */
package com.talvotra.carrotfantasy;

import com.unicom.dcLoader.Utils;

/*
* 支付结果监听
* 
*/

final class UnipayResultListener implements Utils.UnipayPayResultListener
{

	final CmgameApplication app ;
	
	UnipayResultListener(CmgameApplication app) {
		this.app = app ;
	}

	@Override
	public final void PayResult(String payCode, int payType, int productPrice, String channelId) {

	}

}
