package com.talvotra.carrotfantasy;

import com.unicom.dcLoader.Utils;

/*
* 支付结果监听
* 
*/

final class UnipayResultListener implements Utils.UnipayPayResultListener
{

	final CmgameApplication app ;
	
	UnipayResultListener(CmgameApplication app_) {
		app = app_ ;
	}

	/**
	 * Results are received, but no action is taken on any of them.
	 */
	@Override
	public final void PayResult(String s, int i, int j, String s1) {

	}

}
