package com.talvotra.carrotfantasy;

import static org.junit.Assert.assertTrue;

import com.unicom.dcLoader.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = CmgameApplication.class)
public class CmgameApplicationTest {
    @Test
    public void asTheApplicationItInitialisesTheUnicomSdkWithItsListener() {
        Object listener = ReflectionHelpers.getField(Utils.getInstances(), "sdkListener");
        assertTrue(String.valueOf(listener), listener instanceof UnipayResultListener);
    }
}
