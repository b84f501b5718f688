/*
 * Pins two input checks: Utils.validateString must reject null, blank text and the words null or
 * (null) in either case, and Utils.isEmailValid must require a user, a domain and a letters-only
 * top level of at least two letters.
 */
package com.talvelia.bomgim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input checks the forms rest on (DecimalFilter is checked through the pickup form). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void validateStringRejectsBlankAndNullWords() {
        for (String bad : new String[]{null, "", "   ", "null", "NULL", "(null)", "(NULL)"}) {
            assertFalse(bad, Utils.validateString(bad));
        }
        assertTrue(Utils.validateString("Asha"));
        // Passes because only a value that is wholly a null word fails, and surrounding spaces
        // alone don't make text blank.
        assertTrue(Utils.validateString(" nullify "));
    }

    @Test
    public void emailNeedsAUserADomainAndATopLevelOfTwoLetters() {
        for (String good : new String[]{"asha@mail.com", "a.b-c_d@mail.co.in", "ASHA@MAIL.ORG"}) {
            assertTrue(good, Utils.isEmailValid(good));
        }
        for (String bad : new String[]{"asha", "asha@", "@mail.com", "asha@mail", "asha@mail.c", "as ha@mail.com", "asha@mail.c0m", "asha@@mail.com"}) {
            assertFalse(bad, Utils.isEmailValid(bad));
        }
    }
}
