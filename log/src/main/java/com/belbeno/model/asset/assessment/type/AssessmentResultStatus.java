package com.belbeno.model.asset.assessment.type;

/**
 * The outcome of a vulnerability or policy check on an asset.
 */
public enum AssessmentResultStatus
{
	/**
	 * The check found the asset not vulnerable.
	 */
	NOT_VULNERABLE(false),

	/**
	 * Vulnerable, confirmed by exploiting the flaw.
	 */
	VULNERABLE_EXPL(true),

	/**
	 * Vulnerable, judged from the version found.
	 */
	VULNERABLE_VERS(true),

	/**
	 * Skipped because the version found does not apply.
	 */
	SKIPPED_VERS(false),

	/**
	 * Skipped because the check could deny service.
	 */
	SKIPPED_DOS(false),

	/**
	 * The check failed with an unexpected error.
	 */
	UNEXPECTED_ERR(false),

	/**
	 * Skipped because the check is disabled.
	 */
	SKIPPED_DISABLED(false),

	/**
	 * Potentially vulnerable.
	 */
	VULNERABLE_POTENTIAL(true),

	/**
	 * Not vulnerable, and the result need not be kept.
	 */
	NOT_VULN_DONT_STORE(false),

	/**
	 * An exploited vulnerability covered by an exception.
	 */
	EXCEPTION_VULN_EXPL(false),

	/**
	 * A version-based vulnerability covered by an exception.
	 */
	EXCEPTION_VULN_VERS(false),

	/**
	 * A potential vulnerability covered by an exception.
	 */
	EXCEPTION_VULN_POTL(false),

	/**
	 * A version-based vulnerability whose result was overridden.
	 */
	OVERRIDDEN_VULN_VERS(false),

	/**
	 * The result was superseded by another check.
	 */
	SUPERSEDED(false),

	/**
	 * The outcome is not known.
	 */
	UNKNOWN(false);

	/**
	 * @param vulnerable Whether the status shows the asset vulnerable.
	 */
	AssessmentResultStatus(boolean vulnerable)
	{
		m_vulnerable = vulnerable;
	}

	/**
	 * @return {@code true} for the vulnerable statuses: exploited, version-based and potential.
	 *         Results covered by an exception or overridden do not count.
	 */
	public boolean isVulnerable()
	{
		return m_vulnerable;
	}


	/**
	 * Whether the status shows the asset vulnerable.
	 */
	private final boolean m_vulnerable;
}
