/*
 * Converts assessment result statuses to and from one-byte codes through two hand-written switches
 * that must stay mirror images of each other. Codes run from 1 to 15 with 8 left out. A status
 * without a case is written as 0, and any code without a case, 0 and 8 included, is read as
 * UNKNOWN, so UNKNOWN survives a round trip through 0. serializableStatuses lists the statuses
 * this pair can carry, UNKNOWN among them.
 */
package com.belbeno.scan.log.translator;

import com.belbeno.lang.Collections;
import com.belbeno.model.asset.assessment.type.AssessmentResultStatus;

import java.util.Set;

public final class AssessmentResultStatusTranslator {

    /**
     * Read side: e.g. code 9 gives VULNERABLE_POTENTIAL, while 8 or a negative byte falls to the
     * default and gives UNKNOWN rather than failing.
     */
    public static AssessmentResultStatus getStatusFromCode( final byte code ) {
        switch ( code ) {
            case 1: return AssessmentResultStatus.NOT_VULNERABLE;
            case 2: return AssessmentResultStatus.VULNERABLE_EXPL;
            case 3: return AssessmentResultStatus.VULNERABLE_VERS;
            case 4: return AssessmentResultStatus.SKIPPED_VERS;
            case 5: return AssessmentResultStatus.SKIPPED_DOS;
            case 6: return AssessmentResultStatus.UNEXPECTED_ERR;
            case 7: return AssessmentResultStatus.SKIPPED_DISABLED;
            case 9: return AssessmentResultStatus.VULNERABLE_POTENTIAL;
            case 10: return AssessmentResultStatus.NOT_VULN_DONT_STORE;
            case 11: return AssessmentResultStatus.EXCEPTION_VULN_EXPL;
            case 12: return AssessmentResultStatus.EXCEPTION_VULN_VERS;
            case 13: return AssessmentResultStatus.EXCEPTION_VULN_POTL;
            case 14: return AssessmentResultStatus.OVERRIDDEN_VULN_VERS;
            case 15: return AssessmentResultStatus.SUPERSEDED;
            default: return AssessmentResultStatus.UNKNOWN;
        }
    }

    /**
     * Write side: switching on a null status throws NullPointerException, and any constant not
     * listed, UNKNOWN included, is written as 0. Adding a status means adding a case here and a
     * case with the same number in getStatusFromCode.
     */
    public static byte getCodeFromStatus( AssessmentResultStatus status ) {
        switch ( status ) {
            case NOT_VULNERABLE: return 1;
            case VULNERABLE_EXPL: return 2;
            case VULNERABLE_VERS: return 3;
            case SKIPPED_VERS: return 4;
            case SKIPPED_DOS: return 5;
            case UNEXPECTED_ERR: return 6;
            case SKIPPED_DISABLED: return 7;
            case VULNERABLE_POTENTIAL: return 9;
            case NOT_VULN_DONT_STORE: return 10;
            case EXCEPTION_VULN_EXPL: return 11;
            case EXCEPTION_VULN_VERS: return 12;
            case EXCEPTION_VULN_POTL: return 13;
            case OVERRIDDEN_VULN_VERS: return 14;
            case SUPERSEDED: return 15;
            default: return 0;
        }
    }

    /**
     * The array is built on each call and holds the fourteen statuses that have codes, plus
     * UNKNOWN.
     */
    public static Set<AssessmentResultStatus> serializableStatuses() {
        return Collections.setOf(new AssessmentResultStatus[] {AssessmentResultStatus.NOT_VULNERABLE,
                AssessmentResultStatus.VULNERABLE_EXPL,
                AssessmentResultStatus.VULNERABLE_VERS,
                AssessmentResultStatus.VULNERABLE_POTENTIAL,
                AssessmentResultStatus.SKIPPED_VERS,
                AssessmentResultStatus.SKIPPED_DOS,
                AssessmentResultStatus.SKIPPED_DISABLED,
                AssessmentResultStatus.UNEXPECTED_ERR,
                AssessmentResultStatus.UNKNOWN,
                AssessmentResultStatus.NOT_VULN_DONT_STORE,
                AssessmentResultStatus.EXCEPTION_VULN_EXPL,
                AssessmentResultStatus.EXCEPTION_VULN_VERS,
                AssessmentResultStatus.EXCEPTION_VULN_POTL,
                AssessmentResultStatus.OVERRIDDEN_VULN_VERS,
                AssessmentResultStatus.SUPERSEDED});
    }

    private AssessmentResultStatusTranslator() {
        // static class.
    }
}
