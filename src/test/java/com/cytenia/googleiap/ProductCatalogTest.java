package com.cytenia.googleiap;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductCatalogTest {

    @Test
    public void initFailsForAnIdTheSettingsDoNotList() {
        assertFalse(ProductCatalog.getInstance().init(new String[]{"no_such_id"}, null));
    }
}
