package com.belbeno.model.asset.assessment;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.type.CredentialStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How authenticating with the scan's credentials went on each endpoint of an asset.
 */
public class CredentialAuthenticationAssessment
{
	/**
	 * Sets the status of an endpoint, replacing any status set for it before.
	 *
	 * @param endpointID The identifier of the endpoint, from {@code Endpoint.getID()}.
	 * @param status     How authenticating to the endpoint went.
	 */
	public void setCredentialAuthenticationStatus(String endpointID, CredentialStatus status)
	{
		m_statuses.put(endpointID, status);
	}


	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Statuses", m_statuses)
			.toString();
	}

	/**
	 * The status per endpoint identifier.
	 */
	private final Map<String, CredentialStatus> m_statuses = new LinkedHashMap<>();
}
