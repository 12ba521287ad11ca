package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.HostType;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.MACAddress;
import com.belbeno.model.asset.types.UniqueID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A scanned machine and everything learnt about it: addresses, names, operating systems,
 * software, accounts, files and endpoints.
 */
public class Asset
{
	/**
	 * @return The primary IP address, or {@code null} if none is known.
	 */
	public IPAddress getIP()
	{
		return m_ip;
	}

	/**
	 * @param ip The primary IP address.
	 */
	public void setIP(IPAddress ip)
	{
		m_ip = ip;
	}

	/**
	 * @return The primary MAC address, or {@code null} if none is known.
	 */
	public MACAddress getMAC()
	{
		return m_mac;
	}

	/**
	 * @param mac The primary MAC address.
	 */
	public void setMAC(MACAddress mac)
	{
		m_mac = mac;
	}

	/**
	 * Adds an address other than the primary one.
	 *
	 * @param ip  The IP address.
	 * @param mac Its MAC address, or {@code null} if not known.
	 */
	public void addAlternateAddress(IPAddress ip, MACAddress mac)
	{
		// An address added again without a MAC keeps the MAC already known for it.
		if (mac != null || !m_alternateAddresses.containsKey(ip))
		{
			m_alternateAddresses.put(ip, mac);
		}
	}

	/**
	 * @return The host names in the order first added; a name is held once per source.
	 */
	public Collection<HostName> getHostNames()
	{
		return m_hostNames;
	}

	/**
	 * @param hostName A host name of the asset.
	 */
	public void addHostName(HostName hostName)
	{
		m_hostNames.add(hostName);
	}

	/**
	 * @param hostType A fingerprint of whether the asset is physical or virtual.
	 */
	public void setHostType(Fingerprint<HostType> hostType)
	{
		m_hostType = hostType;
	}

	/**
	 * @param uniqueID An identifier that tells the asset apart from others.
	 */
	public void addUniqueID(UniqueID uniqueID)
	{
		m_uniqueIDs.add(uniqueID);
	}

	/**
	 * @param attribute An attribute of the asset as a whole.
	 */
	public void addAttribute(Attribute attribute)
	{
		m_attributes.add(attribute);
	}

	/**
	 * @param operatingSystem A fingerprint of an operating system the asset may run.
	 */
	public void addOperatingSystem(Fingerprint<OperatingSystem> operatingSystem)
	{
		m_operatingSystems.add(operatingSystem);
	}

	/**
	 * @param operatingSystem The operating system chosen as the one the asset runs.
	 */
	public void setChosenOS(OperatingSystem operatingSystem)
	{
		m_chosenOS = operatingSystem;
	}

	/**
	 * @return The chosen operating system if there is one, otherwise the one with the most
	 *         certain fingerprint (the first added among equals), or {@code null} if none is known.
	 */
	public OperatingSystem getOperatingSystem()
	{
		if (m_chosenOS != null)
		{
			return m_chosenOS;
		}

		Fingerprint<OperatingSystem> best = null;
		for (Fingerprint<OperatingSystem> fingerprint : m_operatingSystems)
		{
			if (best == null || fingerprint.getCertainty() > best.getCertainty())
			{
				best = fingerprint;
			}
		}
		return best == null ? null : best.getData();
	}

	/**
	 * Finds the held operating system equal to the one a fingerprint names.
	 *
	 * @param fingerprint A fingerprint of an operating system.
	 * @return The held operating system equal to the fingerprint's, or {@code null} if none is.
	 */
	public OperatingSystem getOperatingSystem(Fingerprint<OperatingSystem> fingerprint)
	{
		return find(m_operatingSystems, fingerprint);
	}

	/**
	 * @param software A fingerprint of software installed on the asset.
	 */
	public void addSoftware(Fingerprint<Software> software)
	{
		m_software.add(software);
	}

	/**
	 * Finds the held software equal to the one a fingerprint names.
	 *
	 * @param fingerprint A fingerprint of software.
	 * @return The held software equal to the fingerprint's, or {@code null} if none is.
	 */
	public Software getSoftware(Fingerprint<Software> fingerprint)
	{
		return find(m_software, fingerprint);
	}

	/**
	 * @param user A user account of the asset.
	 */
	public void addUser(User user)
	{
		m_users.add(user);
	}

	/**
	 * @param userGroup A user group of the asset.
	 */
	public void addUserGroup(UserGroup userGroup)
	{
		m_userGroups.add(userGroup);
	}

	/**
	 * @param file A file found on the asset.
	 */
	public void addFile(File file)
	{
		m_files.add(file);
	}

	/**
	 * @param database A database found on the asset.
	 */
	public void addDatabase(Database database)
	{
		m_databases.add(database);
	}

	/**
	 * @param processListing The list of processes running on the asset, as text.
	 */
	public void setProcessListing(String processListing)
	{
		m_processListing = processListing;
	}

	/**
	 * @param passwordHash The password hash of a Windows user account of the asset.
	 */
	public void addPasswordHash(String passwordHash)
	{
		m_passwordHashes.add(passwordHash);
	}

	/**
	 * Adds an endpoint, replacing any held endpoint with the same identifier.
	 *
	 * @param endpoint An endpoint of the asset.
	 */
	public void addEndpoint(Endpoint endpoint)
	{
		m_endpoints.put(endpoint.getID(), endpoint);
	}

	/**
	 * @param endpointID An identifier from {@link Endpoint#getID()}.
	 * @return The endpoint with that identifier, or {@code null} if none is held.
	 */
	public Endpoint getEndpoint(String endpointID)
	{
		return m_endpoints.get(endpointID);
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("IP", m_ip)
			.add("MAC", m_mac)
			.add("AlternateAddresses", m_alternateAddresses)
			.add("HostNames", m_hostNames)
			.add("HostType", m_hostType)
			.add("UniqueIDs", m_uniqueIDs)
			.add("Attributes", m_attributes)
			.add("OperatingSystems", m_operatingSystems)
			.add("ChosenOS", m_chosenOS)
			.add("Software", m_software)
			.add("Users", m_users)
			.add("UserGroups", m_userGroups)
			.add("Files", m_files)
			.add("Databases", m_databases)
			.add("ProcessListing", m_processListing)
			.add("PasswordHashes", m_passwordHashes)
			.add("Endpoints", m_endpoints.values())
			.toString();
	}

	/**
	 * Finds the data of a held fingerprint equal to the data of another fingerprint.
	 *
	 * @param fingerprints The held fingerprints.
	 * @param fingerprint  The fingerprint to match.
	 * @return The held data, or {@code null} if none is equal.
	 */
	private static <T> T find(List<Fingerprint<T>> fingerprints, Fingerprint<T> fingerprint)
	{
		for (Fingerprint<T> held : fingerprints)
		{
			if (Objects.equals(held.getData(), fingerprint.getData()))
			{
				return held.getData();
			}
		}
		return null;
	}


	/**
	 * The primary IP address.
	 */
	private IPAddress m_ip;

	/**
	 * The primary MAC address.
	 */
	private MACAddress m_mac;

	/**
	 * The other IP addresses, each with its MAC address or {@code null}.
	 */
	private final Map<IPAddress, MACAddress> m_alternateAddresses = new LinkedHashMap<>();

	/**
	 * The host names.
	 */
	private final Set<HostName> m_hostNames = new LinkedHashSet<>();

	/**
	 * Whether the asset is physical or virtual.
	 */
	private Fingerprint<HostType> m_hostType;

	/**
	 * The identifiers that tell the asset apart from others.
	 */
	private final Set<UniqueID> m_uniqueIDs = new LinkedHashSet<>();

	/**
	 * The attributes of the asset as a whole.
	 */
	private final Set<Attribute> m_attributes = new LinkedHashSet<>();

	/**
	 * Fingerprints of the operating systems the asset may run.
	 */
	private final List<Fingerprint<OperatingSystem>> m_operatingSystems = new ArrayList<>();

	/**
	 * The operating system chosen as the one the asset runs.
	 */
	private OperatingSystem m_chosenOS;

	/**
	 * Fingerprints of the installed software.
	 */
	private final List<Fingerprint<Software>> m_software = new ArrayList<>();

	/**
	 * The user accounts.
	 */
	private final List<User> m_users = new ArrayList<>();

	/**
	 * The user groups.
	 */
	private final List<UserGroup> m_userGroups = new ArrayList<>();

	/**
	 * The files found.
	 */
	private final List<File> m_files = new ArrayList<>();

	/**
	 * The databases found.
	 */
	private final List<Database> m_databases = new ArrayList<>();

	/**
	 * The running processes, as text.
	 */
	private String m_processListing;

	/**
	 * The password hashes of Windows user accounts.
	 */
	private final List<String> m_passwordHashes = new ArrayList<>();

	/**
	 * The endpoints by identifier.
	 */
	private final Map<String, Endpoint> m_endpoints = new LinkedHashMap<>();
}
