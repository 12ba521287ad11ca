package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.model.asset.types.ProtocolType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A port of an asset that serves something, with what was learnt about it.
 */
public class Endpoint
{
	/**
	 * Creates an endpoint.
	 *
	 * @param port        The port.
	 * @param protocol    The protocol the port is served over.
	 * @param serviceName The name of the service on the port.
	 */
	public Endpoint(int port, ProtocolType protocol, String serviceName)
	{
		m_port = port;
		m_protocol = protocol;
		m_serviceName = serviceName;
		m_id = port + "/" + protocol;
	}

	/**
	 * @return The identifier of the endpoint within its asset, made of its port and protocol,
	 *         e.g. {@code 443/TCP}.
	 */
	public String getID()
	{
		return m_id;
	}

	/**
	 * @return The name of the service on the port.
	 */
	public String getServiceName()
	{
		return m_serviceName;
	}

	/**
	 * @param serviceName The name of the service on the port.
	 */
	public void setServiceName(String serviceName)
	{
		m_serviceName = serviceName;
	}

	/**
	 * @param service A fingerprint of the service on the port.
	 */
	public void addService(Fingerprint<Service> service)
	{
		m_services.add(service);
	}

	/**
	 * @param configurations Configuration settings of the service; ones already held are not
	 *                       added again.
	 */
	public void addConfigurations(Set<Attribute> configurations)
	{
		m_configurations.addAll(configurations);
	}

	/**
	 * @param user A user account of the service.
	 */
	public void addUser(User user)
	{
		m_users.add(user);
	}

	/**
	 * @param userGroup A user group of the service.
	 */
	public void addUserGroup(UserGroup userGroup)
	{
		m_userGroups.add(userGroup);
	}

	/**
	 * @param database A database served on the port.
	 */
	public void addDatabase(Database database)
	{
		m_databases.add(database);
	}

	/**
	 * @param webApplication A web application served on the port.
	 */
	public void addWebApplication(WebApplication webApplication)
	{
		m_webApplications.add(webApplication);
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Port", m_port)
			.add("Protocol", m_protocol)
			.add("Service Name", m_serviceName)
			.add("Services", m_services)
			.add("Configurations", m_configurations)
			.add("Users", m_users)
			.add("UserGroups", m_userGroups)
			.add("Databases", m_databases)
			.add("WebApplications", m_webApplications)
			.toString();
	}


	/**
	 * The port.
	 */
	private final int m_port;

	/**
	 * The protocol the port is served over.
	 */
	private final ProtocolType m_protocol;

	/**
	 * The identifier made of the port and protocol.
	 */
	private final String m_id;

	/**
	 * The name of the service on the port.
	 */
	private String m_serviceName;

	/**
	 * Fingerprints of the service on the port.
	 */
	private final List<Fingerprint<Service>> m_services = new ArrayList<>();

	/**
	 * Configuration settings of the service.
	 */
	private final Set<Attribute> m_configurations = new LinkedHashSet<>();

	/**
	 * User accounts of the service.
	 */
	private final List<User> m_users = new ArrayList<>();

	/**
	 * User groups of the service.
	 */
	private final List<UserGroup> m_userGroups = new ArrayList<>();

	/**
	 * Databases served on the port.
	 */
	private final List<Database> m_databases = new ArrayList<>();

	/**
	 * Web applications served on the port.
	 */
	private final List<WebApplication> m_webApplications = new ArrayList<>();
}
