package com.belbeno.model.asset.assessment.type;

/**
 * The outcome of authenticating to an endpoint with the credentials of a scan. Each status has
 * a fixed number, which is how it is stored.
 */
public enum CredentialStatus
{
	/**
	 * The outcome is not known.
	 */
	UNKNOWN(0),

	/**
	 * No credentials were supplied for the endpoint.
	 */
	NO_CREDENTIALS(1),

	/**
	 * The credentials were refused.
	 */
	LOGIN_FAILED(2),

	/**
	 * The credentials were accepted.
	 */
	LOGIN_SUCCESSFUL(3);

	/**
	 * @param id The stored number of the status.
	 */
	CredentialStatus(int id)
	{
		m_id = id;
	}

	/**
	 * @return The stored number of the status.
	 */
	public int getId()
	{
		return m_id;
	}

	/**
	 * Finds a status by its stored number.
	 *
	 * @param id A number from {@link #getId()}.
	 * @return The status with that number, or {@link #UNKNOWN} for a number no status has.
	 */
	public static CredentialStatus getByID(int id)
	{
		for (CredentialStatus status : values())
		{
			if (status.m_id == id)
			{
				return status;
			}
		}
		return UNKNOWN;
	}


	/**
	 * The stored number of the status.
	 */
	private final int m_id;
}
