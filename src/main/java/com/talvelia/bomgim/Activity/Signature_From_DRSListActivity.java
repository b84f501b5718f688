package com.talvelia.bomgim.Activity;

/**
 * The delivery signature screen opened from DRSDetailListActivity; it goes back there when done.
 */
public class Signature_From_DRSListActivity extends SignatureActivity {

    @Override
    protected Class<?> backTo() {
        return DRSDetailListActivity.class;
    }
}
