package com.belbeno.scan.config;

import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckID;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityNaturalID;
import com.belbeno.net.PortRange;
import com.belbeno.nex.domain.policy.PolicyID;
import com.belbeno.search.ISearch;
import com.belbeno.util.DateFormatISO8601;
import com.belbeno.util.SortedList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Abstract base for scan templates. Ordering, equality and hashing all use the template ID alone.
 * The no-argument constructor holds every default setting.
 */
public abstract class BaseScanTemplate
	implements Comparable<BaseScanTemplate>
{
	//
	// scan template settings might be changed between versions, so here we define the current version
	// recorded in the template
	// supported version : 4
	//
	private int m_configVersion = 4;

	//
	// general secion
	//
	private String m_id = NEW_TEMPLATE_ID;

	/**
	 * '#' is not accepted by isValidID, so this marker can never equal an ID that passes
	 * isValidID.
	 */
	public static final String NEW_TEMPLATE_ID = "#NewScanTemplate#";

	// Default settings for MSSP use-case
	public static final String DEFAULT_SCAN_TEMPLATE = "full-audit-without-web-spider";
	public static final String MSSP_DISCOVERY_OPTION = "MSSPDISCOVERY";

	/**
	 * The name of the template
	 */
	private String m_name;

	/**
	 * A map, the keys will be the language ID, the values will be the localized descriptor content
	 * for the locale
	 */
	private Map<String,ScanTemplateDescriptor> m_descriptorsByLang;

	//
	// scanning section
	//

	/**
	 * Whether only a discovery scan should be run for assets targeted by this template.
	 */
	private boolean m_discoveryOnly;

	/**
	 * How many threads will be used for processing the scanning and checks
	 */
	private int m_scanThreads;

	/**
	 * How many threads will be used when scanning a single host
	 */
	private int m_hostThreads;

	/**
	 * The number of devices to include in a batch of a scan.  -1 indicates all devices in a scan should be included in a
	 * single batch and 0 or any positive value is used as specified.
	 */
	private int m_batchSize;

	/**
	 * Whether the scan watchdog is enabled.
	 */
	private boolean m_enableWatchdog;

	//
	// basic scan settings
	//

	public static final int[] EMPTY_PORT_LIST = {};

	/**
	 * Whether or not icmp echo will be used for host discovery
	 */
	private boolean m_icmpEcho;

	/**
	 * The set of ports to which ACKs will be sent for host discovery
	 */
	private int[] m_tcpAckPorts;

	/**
	 * The set of ports to which UDP pings will be sent for host discovery
	 */
	private int[] m_udpPingPorts;

	/**
	 * Whether the network discovery will be used for host discovery
	 */
	private boolean m_netDiscovery;

	/*
	 * Whether or not whois lookups should be performed for hostnames
	 */
	private boolean m_performWhoisLookups;

	/**
	 * The method used for port scanning.
	 */
	private int m_tcpPortScanMethod;
	public static final byte PORTSCAN_TCP_SYN          = 1;
	public static final byte PORTSCAN_TCP_FIN          = 2;
	public static final byte PORTSCAN_TCP_XMAS         = 3;
	public static final byte PORTSCAN_TCP_NULL         = 4;
	public static final byte PORTSCAN_TCP_ACK          = 5;
	public static final byte PORTSCAN_TCP_SYN_CONN     = 6;
	public static final byte PORTSCAN_TCP_SYNFIN       = 7;
	public static final byte PORTSCAN_TCP_SYNRST       = 8;
	public static final byte PORTSCAN_TCP_SYNECE       = 9;

	/**
	 * The TCP port scan mode (one of the PORTSCAN_OFF / DEFAULT / ALL / CUSTOM values)
	 */
	private byte m_tcpPortScan;
	public static final byte PORTSCAN_OFF        = 0;
	public static final byte PORTSCAN_DEFAULT    = 1;
	public static final byte PORTSCAN_ALL        = 2;
	public static final byte PORTSCAN_CUSTOM     = 3;

	/**
	 * Whether or not protocol fingerprinting is enabled
	 */
	private boolean m_protoFpEnabled;

	/**
	 * Additional ranges of TCP ports to be scanned by the port scanner.
	 */
	private final List<PortRange> m_tcpMorePortsToScan;

	/**
	 *@deprecated
	 *
	 *Ports for the scan optimizer; additions are merged into the additional TCP ports to scan
	 */
	@Deprecated
	private final List<PortRange> m_tcpScanOptimizerPorts;

	/**
	 * Ports to be excluded from TCP scanning.
	 */
	private final List<PortRange> m_excludedTcpPortsToScan;

	/**
	 * The UDP port scan mode (one of the PORTSCAN_OFF / DEFAULT / ALL / CUSTOM values)
	 */
	private byte m_udpPortScan;

	/**
	 * Additional ranges of UDP ports to be scanned by the port scanner.
	 */
	private final List<PortRange> m_udpMorePortsToScan;

	/**
	 * Ports to be excluded from UDP scanning.
	 */
	private final List<PortRange> m_excludedUdpPortsToScan;

	/**
	 * How many times probes will be sent
	 */
	private int m_maxRetries;

	/**
	 * The minimum time in milliseconds to wait for a probe response
	 */
	private int m_minTimeout;

	/**
	 * The maximum time in milliseconds to wait for a probe response
	 */
	private int m_maxTimeout;

	/**
	 * The time in milliseconds to wait for the first probe response.
	 */
	private int m_initTimeout;

	//
	// V3 Import section
	//
	@Deprecated
	private Integer m_v3SendDelay;
	@Deprecated
	private Integer m_v3TCPSendDelay;
	@Deprecated
	private Integer m_v3TCPBlockDelay;
	@Deprecated
	private Integer m_v3TCPBlockSize;
	@Deprecated
	private Integer m_v3UDPSendDelay;

	/**
	 * The minimum delay in milliseconds to wait between packets
	 */
	private int m_scanDelay;

	/**
	 * The maximum delay in milliseconds to wait between packets
	 */
	private int m_maxScanDelay;

	/**
	 * Whether or not packet rate is throttled
	 */
	private boolean m_defeatRate;

	/**
	 * The minimum number of probes to send per second
	 */
	private int m_minRate;

	/**
	 * The maximum number of probes to send per second
	 */
	private int m_maxRate;

	/**
	 * The minimum number of probes sent at the same time
	 */
	private int m_minParallelism;

	/**
	 * The maximum number of probes that can be sent at the same time
	 */
	private int m_maxParallelism;

	//
	// vulnerability scan settings
	//

	private boolean m_performDOS;

	private boolean m_disableAllVulns;

	private boolean m_disableVulnScan;

	private boolean m_disableWebSpider;

	private boolean m_performPotentialChecks;

	private boolean m_correlateChecks;

	//
	// vulnerability checks
	// All sets are kept sorted in ascending order.
	//
	private final SortedSet<VulnerabilityCheckID> m_enabledVulnChecks;
	private final SortedSet<VulnerabilityCheckID> m_disabledVulnChecks;

	private final SortedSet<String> m_enabledVulnCkTypes;
	private final SortedSet<String> m_disabledVulnCkTypes;

	private final SortedSet<VulnerabilityNaturalID> m_enabledVulns;
	private final SortedSet<VulnerabilityNaturalID> m_disabledVulns;

	private final SortedSet<String> m_enabledVulnCats;
	private final SortedSet<String> m_disabledVulnCats;

	private Boolean m_arfPersistenceEnabled;
	private Boolean m_enableRecursiveFileSystemSearch;

	// the enabled policies
	protected final Set<PolicyID> m_enabledPolicies;

	// file system enumeration settings
	private final List<ISearch> m_enabledFileSearchSettings;	// launched
	private final List<ISearch> m_disabledFileSearchSettings;	// skipped

	private long m_fileQuota;

	//
	// plugins
	//
	private final Map<String,Map<String,String>> m_pluginProps;

	//
	// Verifying 'missing' content
	//
	private boolean m_verifyMissingContent;

	private AssetConfigurationLoggingLevel m_acesLogging;

	private boolean m_storeInvulnerable;

	private boolean m_ignoreTcpReset;

	private boolean m_arpPing;

	private boolean m_debugLogging;

	private String m_licenseOption;

	// enabled protocol helper names (keys only)
	private Map<String,Object> m_protoHelpers;

	//
	//
	//	bean methods
	//
	//

	public BaseScanTemplate()
	{
		m_configVersion = 4;

		m_id = NEW_TEMPLATE_ID;
		m_descriptorsByLang = new HashMap<String,ScanTemplateDescriptor>();

		m_scanThreads = 10;
		m_hostThreads = 10;
		// -1 puts every asset of a scan into a single batch.
		m_batchSize = -1;
		m_enableWatchdog = false;
		m_licenseOption = null;

		m_acesLogging = AssetConfigurationLoggingLevel.DEFAULT;
		m_storeInvulnerable = true;

		m_discoveryOnly = false;
		m_disableVulnScan = false;
		m_disableWebSpider = false;
		m_icmpEcho = false;
		// Null discovery port lists leave TCP and UDP host discovery off until ports are set.
		m_tcpAckPorts = null;
		m_udpPingPorts = null;
		m_netDiscovery = false;
		m_ignoreTcpReset = false;
		m_arpPing = true;
		m_performWhoisLookups = false;

		m_tcpPortScanMethod = PORTSCAN_TCP_SYN;
		m_tcpPortScan = PORTSCAN_DEFAULT;
		m_protoFpEnabled = true;
		m_tcpMorePortsToScan = new SortedList<PortRange>();
		// By default, ports 1 through 1040 are added to the additional TCP ports.
		m_tcpMorePortsToScan.add(new PortRange(1,1040));
		m_tcpScanOptimizerPorts = new SortedList<PortRange>();
		m_excludedTcpPortsToScan = new SortedList<PortRange>();
		m_udpPortScan = PORTSCAN_DEFAULT;
		m_udpMorePortsToScan = new SortedList<PortRange>();
		m_excludedUdpPortsToScan = new SortedList<PortRange>();
		m_maxRetries = 3;
		m_minTimeout = 500;
		m_maxTimeout = 3000;
		m_initTimeout = 500;
		m_scanDelay = 0;
		m_maxScanDelay = 0;
		m_defeatRate = true;
		m_minRate = 450;
		m_maxRate = 15000;
		m_minParallelism = 0;
		m_maxParallelism = 0;
		m_performDOS = false;
		m_performPotentialChecks = false;
		m_correlateChecks = false;

		m_disableAllVulns = false;
		m_enabledVulnChecks = new TreeSet<VulnerabilityCheckID>();
		m_disabledVulnChecks = new TreeSet<VulnerabilityCheckID>();
		m_enabledVulnCkTypes = new TreeSet<String>();
		m_disabledVulnCkTypes = new TreeSet<String>();
		m_enabledVulns = new TreeSet<VulnerabilityNaturalID>();
		m_disabledVulns = new TreeSet<VulnerabilityNaturalID>();
		m_enabledVulnCats = new TreeSet<String>();
		m_disabledVulnCats = new TreeSet<String>();
		m_arfPersistenceEnabled = false;
		m_enableRecursiveFileSystemSearch = false;
		m_enabledPolicies = new TreeSet<PolicyID>();

		m_enabledFileSearchSettings =
			new ArrayList<ISearch>();
		m_disabledFileSearchSettings =
			new ArrayList<ISearch>();
		m_fileQuota = -1;

		m_pluginProps = new HashMap<String,Map<String,String>>();

		m_protoHelpers = null;
	}

	public BaseScanTemplate(
		String templateID,
		Map<String,ScanTemplateDescriptor> descriptorsByLang )
	{
		// Defaults are set first, so the ID and descriptors below override them and every other
		// setting keeps its default.
		this();
		// Throws on a null or empty ID.
		setID(templateID);
		// Throws on a null or empty descriptor map.
		setDescriptors(descriptorsByLang);
	}

	public BaseScanTemplate(
		String templateID,
		ScanTemplateDescriptor descriptor )
	{
		this();
		setID(templateID);
		// The descriptor must have a language ID; it becomes the lookup key.
		addDescriptor(descriptor);
	}

	public BaseScanTemplate( BaseScanTemplate st )
	{
		// A copy starts with the new-template ID. Because equals, hashCode and compareTo use only
		// the ID, copies are equal to each other and to any other unsaved template until setID is
		// called.
		m_id = NEW_TEMPLATE_ID;

		m_configVersion = st.m_configVersion;
		m_descriptorsByLang = new HashMap<String,ScanTemplateDescriptor>();
		if ( st.m_descriptorsByLang.size() > 0 )
		{
			// Descriptor objects are shared with the source; only the map holding them is new.
			m_descriptorsByLang.putAll(st.m_descriptorsByLang);
		}

		m_scanThreads = st.m_scanThreads;
		m_hostThreads = st.m_hostThreads;
		m_batchSize = st.m_batchSize;
		m_enableWatchdog = st.m_enableWatchdog;
		m_acesLogging = st.m_acesLogging;
		m_storeInvulnerable = st.m_storeInvulnerable;
		m_debugLogging = st.m_debugLogging;

		m_discoveryOnly = st.m_discoveryOnly;
		m_disableVulnScan = st.m_disableVulnScan;
		m_disableWebSpider = st.m_disableWebSpider;
		m_icmpEcho = st.m_icmpEcho;
		m_tcpAckPorts = null;
		if ( st.m_tcpAckPorts != null )
		{
			// Discovery port arrays are copied element by element, so sorting or editing one
			// template's array leaves the other's unchanged.
			m_tcpAckPorts = new int[st.m_tcpAckPorts.length];
			System.arraycopy(st.m_tcpAckPorts,0,m_tcpAckPorts,0,st.m_tcpAckPorts.length);
		}
		m_udpPingPorts = null;
		if ( st.m_udpPingPorts != null )
		{
			m_udpPingPorts = new int[st.m_udpPingPorts.length];
			System.arraycopy(st.m_udpPingPorts,0,m_udpPingPorts,0,st.m_udpPingPorts.length);
		}
		m_netDiscovery = st.m_netDiscovery;
		m_ignoreTcpReset = st.m_ignoreTcpReset;
		m_arpPing = st.m_arpPing;
		m_performWhoisLookups = st.m_performWhoisLookups;

		m_tcpPortScanMethod = st.m_tcpPortScanMethod;
		m_tcpPortScan = st.m_tcpPortScan;
		m_protoFpEnabled = st.m_protoFpEnabled;
		m_tcpMorePortsToScan = new SortedList<PortRange>();
		if ( st.m_tcpMorePortsToScan.size() > 0 )
		{
			m_tcpMorePortsToScan.addAll(st.m_tcpMorePortsToScan);
		}
		m_tcpScanOptimizerPorts = new SortedList<PortRange>();
		if ( st.m_tcpScanOptimizerPorts.size() > 0 )
		{
			// Source optimizer ports are merged into the copy's additional TCP ports, the same way
			// addTcpScanOptimizerPorts merges them. The copy's own optimizer list is left empty.
			m_tcpMorePortsToScan.addAll(st.m_tcpScanOptimizerPorts);
		}
		m_excludedTcpPortsToScan = new SortedList<PortRange>();
		if ( st.m_excludedTcpPortsToScan.size() > 0 )
		{
			m_excludedTcpPortsToScan.addAll(st.m_excludedTcpPortsToScan);
		}
		m_udpPortScan = st.m_udpPortScan;
		m_udpMorePortsToScan = new SortedList<PortRange>();
		if ( st.m_udpMorePortsToScan.size() > 0 )
		{
			m_udpMorePortsToScan.addAll(st.m_udpMorePortsToScan);
		}
		m_excludedUdpPortsToScan = new SortedList<PortRange>();
		if ( st.m_excludedUdpPortsToScan.size() > 0 )
		{
			m_excludedUdpPortsToScan.addAll(st.m_excludedUdpPortsToScan);
		}
		m_maxRetries = st.m_maxRetries;
		m_minTimeout = st.m_minTimeout;
		m_maxTimeout = st.m_maxTimeout;
		m_initTimeout = st.m_initTimeout;
		m_scanDelay = st.m_scanDelay;
		m_maxScanDelay = st.m_maxScanDelay;
		m_defeatRate = st.m_defeatRate;
		m_minRate = st.m_minRate;
		m_maxRate = st.m_maxRate;
		m_minParallelism = st.m_minParallelism;
		m_maxParallelism = st.m_maxParallelism;

		m_performDOS = st.m_performDOS;
		m_performPotentialChecks = st.m_performPotentialChecks;
		m_correlateChecks = st.m_correlateChecks;
		m_disableAllVulns = st.m_disableAllVulns;
		m_enabledVulnChecks = new TreeSet<VulnerabilityCheckID>();
		m_disabledVulnChecks = new TreeSet<VulnerabilityCheckID>();
		m_enabledVulnCkTypes = new TreeSet<String>();
		m_disabledVulnCkTypes = new TreeSet<String>();
		m_enabledVulns = new TreeSet<VulnerabilityNaturalID>();
		m_disabledVulns = new TreeSet<VulnerabilityNaturalID>();
		m_enabledVulnCats = new TreeSet<String>();
		m_disabledVulnCats = new TreeSet<String>();
		if ( st.m_enabledVulnChecks.size() > 0 )
		{
			m_enabledVulnChecks.addAll(st.m_enabledVulnChecks);
		}
		if ( st.m_enabledVulns.size() > 0 )
		{
			m_enabledVulns.addAll(st.m_enabledVulns);
		}
		if ( st.m_enabledVulnCats.size() > 0 )
		{
			m_enabledVulnCats.addAll(st.m_enabledVulnCats);
		}
		if ( st.m_enabledVulnCkTypes.size() > 0 )
		{
			m_enabledVulnCkTypes.addAll(st.m_enabledVulnCkTypes);
		}
		if ( st.m_disabledVulnChecks.size() > 0 )
		{
			m_disabledVulnChecks.addAll(st.m_disabledVulnChecks);
		}
		if ( st.m_disabledVulns.size() > 0 )
		{
			m_disabledVulns.addAll(st.m_disabledVulns);
		}
		if ( st.m_disabledVulnCats.size() > 0 )
		{
			m_disabledVulnCats.addAll(st.m_disabledVulnCats);
		}
		if ( st.m_disabledVulnCkTypes.size() > 0 )
		{
			m_disabledVulnCkTypes.addAll(st.m_disabledVulnCkTypes);
		}
		m_arfPersistenceEnabled = st.m_arfPersistenceEnabled;
		m_enableRecursiveFileSystemSearch = st.m_enableRecursiveFileSystemSearch;
		m_enabledPolicies = new TreeSet<PolicyID>(st.m_enabledPolicies);


		m_enabledFileSearchSettings = new ArrayList<ISearch>();
		m_disabledFileSearchSettings = new ArrayList<ISearch>();
		if ( st.m_enabledFileSearchSettings.size() > 0 )
		{
			m_enabledFileSearchSettings.addAll(st.m_enabledFileSearchSettings);
		}
		if ( st.m_disabledFileSearchSettings.size() > 0 )
		{
			m_disabledFileSearchSettings.addAll(st.m_disabledFileSearchSettings);
		}

		m_fileQuota = st.m_fileQuota;

		m_pluginProps = new HashMap<String,Map<String,String>>();
		if ( st.m_pluginProps.size() > 0 )
		{
			// Only the outer map is copied. The per-plugin property maps are shared, so
			// setPluginProperty on an existing plugin in either template changes both.
			m_pluginProps.putAll(st.m_pluginProps);
		}

		m_verifyMissingContent = st.m_verifyMissingContent;
		m_protoHelpers = (st.m_protoHelpers == null) ? null : new HashMap<String,Object>(st.m_protoHelpers);
	}

	public abstract Object clone() throws CloneNotSupportedException;


	//
	// general section
	//

	/**
	 * Returns the template ID of this template
	 */
	public String getID()
	{
		return m_id;
	}

	public void setID( String newID )
	{
		// Empty IDs are rejected as well as null.
		if ( newID == null || newID.length() == 0 )
		{
			throw new IllegalArgumentException("The template ID cannot be null");
		}
		m_id = newID;
	}

	/**
	 * Returns the name of this scan template
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 *	Sets the name of this scan template
	 */
	public void setName(String newName)
	{
		m_name = newName;
	}

	/**
	 * Returns the descriptor of this scan template, for the provided locale
	 */
	public ScanTemplateDescriptor getDescriptor( Locale l )
	{
		// Locale.toString joins language and country with an underscore, e.g. Locale.US gives
		// "en_US", looked up as "en_us". Descriptor language IDs must use the same form to match.
		String lc = l.toString().toLowerCase();
		ScanTemplateDescriptor std = m_descriptorsByLang.get(lc);
		if ( std == null )
		{
			std = m_descriptorsByLang.get("en_us");
			if ( std == null && m_descriptorsByLang.size() != 0 )
			{
				// With neither the locale nor en_us present, this picks whichever descriptor a
				// HashMap iterates first, which is unspecified. The result is null only when the
				// map is empty.
				std = m_descriptorsByLang.values().iterator().next();
			}
		}
		return std;
	}

	/**
	 * Returns the descriptor of this scan template, for the default locale
	 */
	public ScanTemplateDescriptor getDescriptor()
	{
		return getDescriptor(Locale.getDefault());
	}

	/**
	 * Adds a descriptor for the given language to this scan template
	 */
	public void addDescriptor( ScanTemplateDescriptor newDescriptor )
	{
		// Keys are lower-cased so that lookups in getDescriptor, which lower-case the locale
		// string, ignore case.
		m_descriptorsByLang.put(newDescriptor.getLanguageID().toLowerCase(),newDescriptor);
	}

	/**
	 * Returns all the descriptors in this scan template, hashed by their language ID
	 */
	public Map<String,ScanTemplateDescriptor> getDescriptors()
	{
		// Returns the live map; changes made through it alter this template's descriptors.
		return m_descriptorsByLang;
	}

	/**
	 * Returns the config version number of this scan template
	 */
	public int getConfigVersion()
	{
		return m_configVersion;
	}

	public void setConfigVersion( int configVersion )
	{
		m_configVersion = configVersion;
	}

	/**
	 *	Sets all the template descriptors, for all the locales
	 */
	private void setDescriptors( Map<String,ScanTemplateDescriptor> descriptors )
	{
		if ( descriptors == null || descriptors.size() == 0 )
		{
			throw new IllegalArgumentException("The template descriptors cannot be null");
		}
		// The caller's map is kept by reference, not copied, so later changes by the caller show
		// through. Empty maps are rejected so getDescriptor has something to return.
		m_descriptorsByLang = descriptors;
	}

	public void setProtoFpEnabled( boolean enabled )
	{
	    m_protoFpEnabled = enabled;
	}

	public boolean isProtoFpEnabled()
	{
	    return m_protoFpEnabled;
	}

	public void enableProtocolHelper( String helperName )
	{
		if ( m_protoHelpers == null )
		{
			m_protoHelpers = new HashMap<String,Object>();
		}
		// Only the key matters; the value is always null. Enabling a helper twice leaves one
		// entry.
		m_protoHelpers.put(helperName,null);
	}

	public void disableProtocolHelper( String helperName )
	{
		if ( m_protoHelpers != null )
		{
			// Disabling a helper that was never enabled does nothing, and the map is not created
			// here.
			m_protoHelpers.remove(helperName);
		}
	}

	public String[] getEnabledProtoHelpers()
	{
		String[] helpers = null;

		// Returns null, not an empty array, when no helper is enabled. Key order follows the
		// HashMap and is unspecified.
		if ( m_protoHelpers != null && m_protoHelpers.size() >= 1 )
		{
			helpers = new String[m_protoHelpers.size()];
			m_protoHelpers.keySet().toArray(helpers);
		}
		return helpers;
	}

	//
	// scanning section
	//

	/**
	 * Whether or not only a discovery scan (host and service), which does not cover
	 * vulnerability scanning, should be run.
	 */
	public boolean discoveryOnly()
	{
	  return m_discoveryOnly;
	}

	public void discoveryOnly( boolean discoveryOnly )
	{
		m_discoveryOnly = discoveryOnly;
	}

	/**
    *	Returns the number of concurrent checks run during a scan
    */
   public int getScanThreads()
   {
     return m_scanThreads;
   }

   /**
    *	Sets the number of concurrent checks run during a scan
    */
   public void setScanThreads( int threadCount )
   {
	   // Zero and negative counts are rejected, so at least one scan thread is always configured.
	   if ( threadCount <= 0 )
	   {
		   throw new IllegalArgumentException("At least one thread must be used per scan.");
	   }
   	   m_scanThreads = threadCount;
   }

    /**
    *	Returns the number of concurrent checks run on any one host.
    */
   public int getHostThreads()
   {
     return m_hostThreads;
   }

   /**
    *	Sets the number of concurrent checks run on any one host.
    */
   public void setHostThreads( int threadCount )
   {
   	// Zero and negative counts are rejected, so at least one thread is always used per host.
   	if ( threadCount <= 0 )
   	{
   		throw new IllegalArgumentException("At least one thread must be used per host.");
   	}

   	m_hostThreads = threadCount;
   }

   /**
    * Returns a license option (or null) used by this template.
    */
   public String licenseOption()
   {
      return m_licenseOption;
   }

   /**
    * Sets the appropriate license option for this template.
    *
    * @param licOpt The license option (String) to be used, or null.
    */
   public void licenseOption( String licOpt )
   {
      m_licenseOption = licOpt;
   }

	/**
    * Returns the number of devices to include in a batch for a scan.
    * -1 indicates all assets in a scan should be included in a single batch
    * 0 or any positive value indicates the value should be used as specified
    */
   public int batchSize()
   {
      return m_batchSize;
   }

    /**
     * Sets the appropriate number of devices to include in a batch.  -1 indicates all assets in a scan
     * should be included in a single batch and 0 or any positive value indicates the value should be used
     * as specified.
     *
     * @param batchSize The number of devices to include in a batch (-1, 0, positive number)
     */
   public void batchSize( int batchSize )
   {
	   // Accepts -1 and any value from 0 up; for example -2 throws.
	   if ( batchSize < 0 && batchSize != -1 )
	   {
		   throw new IllegalArgumentException("At least one device must be defined per batch");
	   }
	   m_batchSize = batchSize;
   }

   public boolean isWatchdogEnabled()
   {
      return m_enableWatchdog;
   }

   public void setIsWatchdogEnabled( boolean enable )
   {
      m_enableWatchdog = enable;
   }

	//
	// basic scan settings
	//

	public void sendICMPEcho( boolean icmpEcho )
	{
		m_icmpEcho = icmpEcho;
	}

	public boolean sendICMPEcho()
	{
		return m_icmpEcho;
	}

	public void sendTCPAck( int[] ports )
	{
		// The array is stored by reference, not copied, so the caller's later edits to it change
		// this template.
		m_tcpAckPorts = ports;
	}

	public int[] sendTCPAck()
	{
		return m_tcpAckPorts;
	}

	public void sendUDPPing( int[] ports )
	{
		m_udpPingPorts = ports;
	}

	public int[] sendUDPPing()
	{
		return m_udpPingPorts;
	}

	public void performNetworkDiscovery( boolean discover )
	{
		m_netDiscovery = discover;
	}

	public boolean performNetworkDiscovery()
	{
		return m_netDiscovery;
	}

	public void performWhoisLookups( boolean whois )
	{
		m_performWhoisLookups = whois;
	}

	public boolean performWhoisLookups()
	{
		return m_performWhoisLookups;
	}

	public void tcpPortScanMethod( int tcpPortScanMethod )
	{
		m_tcpPortScanMethod = tcpPortScanMethod;
		// Re-applies the current throttle flag under the new method, so this assignment must stay
		// before the call. Switching away from PORTSCAN_TCP_SYN forces the flag to false.
		// Switching back to SYN leaves it false until defeatRate(true) is called again.
		defeatRate( defeatRate() );
	}

	public int tcpPortScanMethod()
	{
		return m_tcpPortScanMethod;
	}

	public void performTcpPortScan( byte tcpPortScan )
	{
		m_tcpPortScan = tcpPortScan;
	}

	public byte performTcpPortScan()
	{
		return m_tcpPortScan;
	}

	public boolean tcpScanAllPorts()
	{
		// CUSTOM and OFF both return false here and in tcpScanDefaultPorts.
		return m_tcpPortScan == PORTSCAN_ALL;
	}

	public boolean tcpScanDefaultPorts()
	{
		return m_tcpPortScan == PORTSCAN_DEFAULT;
	}

	public Iterator<PortRange> tcpMorePortsToScan()
	{
		return m_tcpMorePortsToScan.iterator();
	}

	public void clearTcpMorePortsToScan()
	{
		m_tcpMorePortsToScan.clear();
	}

	public void addTcpMorePortsToScan( int port )
	{
		addTcpMorePortsToScan(new PortRange(port));
	}

	public void addTcpMorePortsToScan( PortRange portRange )
	{
		m_tcpMorePortsToScan.add(portRange);
	}

	public Iterator<PortRange> tcpScanOptimizerPorts()
	{
		return m_tcpScanOptimizerPorts.iterator();
	}

	public void clearTcpScanOptimizerPorts()
	{
		m_tcpScanOptimizerPorts.clear();
	}

	public void addTcpScanOptimizerPorts( int port )
	{
		addTcpScanOptimizerPorts(new PortRange(port));
	}

	public void addTcpScanOptimizerPorts( PortRange portRange )
	{
		// Additions go into the additional TCP ports list, not the optimizer list. So
		// tcpScanOptimizerPorts() only shows what was there before, and clearTcpScanOptimizerPorts
		// does not undo these additions.
		m_tcpMorePortsToScan.add(portRange);
	}

	public Iterator<PortRange> excludedTcpPortsToScan()
	{
		return m_excludedTcpPortsToScan.iterator();
	}

	public void addExcludedTcpPortsToScan( PortRange portRange )
	{
		m_excludedTcpPortsToScan.add(portRange);
	}

	public void performUdpPortScan( byte udpPortScan )
	{
		m_udpPortScan = udpPortScan;
	}

	public byte performUdpPortScan()
	{
		return m_udpPortScan;
	}

	public boolean udpScanAllPorts()
	{
		return m_udpPortScan == PORTSCAN_ALL;
	}

	public boolean udpScanDefaultPorts()
	{
		return m_udpPortScan == PORTSCAN_DEFAULT;
	}

	public Iterator<PortRange> udpMorePortsToScan()
	{
		return m_udpMorePortsToScan.iterator();
	}

	public void clearUdpMorePortsToScan()
	{
		m_udpMorePortsToScan.clear();
	}

	public void addUdpMorePortsToScan( int port )
	{
		addUdpMorePortsToScan(new PortRange(port));
	}

	public void addUdpMorePortsToScan( PortRange portRange )
	{
		m_udpMorePortsToScan.add(portRange);
	}

	public Iterator<PortRange> excludedUdpPortsToScan()
	{
		return m_excludedUdpPortsToScan.iterator();
	}

	public void addExcludedUdpPortsToScan( PortRange portRange )
	{
		m_excludedUdpPortsToScan.add(portRange);
	}

	/**
	 *	Derives the scan delay and maximum scan delay from the imported V3 send / block
	 *	delay settings.
	 */
	public void convertV3TemplatePerformance()
	{
		// A null or non-positive V3 delay is treated as 0, so negative values never reduce the
		// average.
		Integer assetSendDelay = ((sendDelay() != null) && (sendDelay().intValue()>0)) ? sendDelay().intValue() : 0;
		Integer tcpSendDelay   = ((sendDelayTCP() != null) && (sendDelayTCP().intValue()>0)) ? sendDelayTCP().intValue() : 0;
		Integer tcpBlockDelay  = ((blockDelayTCP() != null) && (blockDelayTCP().intValue()>0)) ? blockDelayTCP().intValue() : 0;
		// A missing or non-positive block size defaults to 1, which makes the formula below reduce
		// to sendDelay + blockDelay.
		Integer tcpBlockSize   = ((blockSizeTCP() != null) && (blockSizeTCP().intValue()>0)) ? blockSizeTCP().intValue() : 1;
		Integer udpSendDelay   = ((sendDelayUDP() != null) && (sendDelayUDP().intValue()>0)) ? sendDelayUDP().intValue() : 0;

		// simply average the sending delay values to provide a common delay
		Integer sendDelay = (assetSendDelay + tcpSendDelay + udpSendDelay) / 3;
		// the send delay times the block size plus the block delay, divided by the block size
		Integer scanDelay = (sendDelay * tcpBlockSize + tcpBlockDelay) / tcpBlockSize;
		scanDelay( scanDelay );
		// The maximum delay is ten times the derived minimum.
		maxScanDelay( scanDelay * 10 );
	}
	/**
	 *	@deprecated
	 *	Meant only for the case of importing V3 Scan Templates, which require this info
	 */
	@Deprecated
	public void setSendDelay( Integer delay )
	{
		m_v3SendDelay = delay;
	}

	/**
	 *	@deprecated
	 *
	 *	Needed for conversions from V3
	 */
	@Deprecated
	public Integer sendDelay()
	{
		return m_v3SendDelay;
	}

	/**
	 *	@deprecated
	 *
	 *	Meant only for the case of importing V3 Scan Templates, which require this info
	 */
	@Deprecated
	public void setSendDelayTCP( Integer delay )
	{
		m_v3TCPSendDelay=delay;
	}

	/**
	 *	@deprecated
	 *
	 *Needed for conversions from V3
	 */
	@Deprecated
	public Integer sendDelayTCP()
	{
		return m_v3TCPSendDelay;
	}

	/**
	 *	@deprecated
	 *
	 *	Meant only for the case of importing V3 Scan Templates, which require this info
	 */
	@Deprecated
	public void setBlockDelayTCP( Integer delay )
	{
		m_v3TCPBlockDelay = delay;
	}

	/**
	 * @deprecated
	 *
	 * Needed for conversions from V3
	 */
	@Deprecated
	public Integer blockDelayTCP()
	{
		return m_v3TCPBlockDelay;
	}


	/**
	 *	@deprecated
	 *
	 *	Meant only for the case of importing V3 Scan Templates, which require this info
	 */
	@Deprecated
	public void setBlockSizeTCP( Integer size )
	{
		m_v3TCPBlockSize = size;
	}

	/**
	 * @deprecated
	 *
	 * Needed for conversions from V3
	 */
	@Deprecated
	public Integer blockSizeTCP()
	{
		return m_v3TCPBlockSize;
	}

	/**
	 *	@deprecated
	 *
	 *	Meant only for the case of importing V3 Scan Templates, which require this info
	 */
	@Deprecated
	public void setSendDelayUDP( Integer delay )
	{
		m_v3UDPSendDelay = delay;
	}

	/**
	 * @deprecated
	 *
	 * Needed for conversions from V3
	 */
	@Deprecated
	public Integer sendDelayUDP()
	{
		return m_v3UDPSendDelay;
	}

	public void maxRetries( int retries )
	{
		m_maxRetries = retries;
	}

	public int maxRetries()
	{
		return m_maxRetries;
	}

	public void minTimeout( int timeout )
	{
		m_minTimeout = timeout;
	}

	public int minTimeout()
	{
		return m_minTimeout;
	}

	public void maxTimeout( int timeout )
	{
		m_maxTimeout = timeout;
	}

	public int maxTimeout()
	{
		return m_maxTimeout;
	}

	public void initTimeout( int timeout )
	{
		m_initTimeout = timeout;
	}

	public int initTimeout()
	{
		return m_initTimeout;
	}

	public void scanDelay( int delay )
	{
		m_scanDelay = delay;
	}

	public int scanDelay()
	{
		return m_scanDelay;
	}

	public void maxScanDelay( int delay )
	{
		m_maxScanDelay = delay;
	}

	public int maxScanDelay()
	{
		return m_maxScanDelay;
	}

	public void defeatRate( boolean enabled )
	{
		// Only the SYN method keeps the requested value. Any other method, including values
		// outside the PORTSCAN_TCP_* constants, stores false whatever was asked.
		if ( tcpPortScanMethod() == PORTSCAN_TCP_SYN ) // rate throttling only applies to the SYN scan method
		{
			m_defeatRate = enabled;
		}
		else
		{
			m_defeatRate = false;
		}
	}

	public boolean defeatRate()
	{
		return m_defeatRate;
	}

	public void minRate( int rate )
	{
		m_minRate = rate;
	}

	public int minRate()
	{
		return m_minRate;
	}

	public void maxRate( int rate )
	{
		m_maxRate = rate;
	}

	public int maxRate()
	{
		return m_maxRate;
	}

	public void minParallelism( int probes )
	{
		m_minParallelism = probes;
	}

	public int minParallelism()
	{
		return m_minParallelism;
	}

	public void maxParallelism( int probes )
	{
		m_maxParallelism = probes;
	}

	public int maxParallelism()
	{
		return m_maxParallelism;
	}

	//
	// vulnerability scan settings section
	//

	public void performDOS( boolean dos )
	{
		m_performDOS = dos;
	}

	public boolean performDOS()
	{
		return m_performDOS;
	}

	public void performPotentialChecks( boolean potential )
	{
		m_performPotentialChecks = potential;
	}

	public boolean performPotentialChecks()
	{
		return m_performPotentialChecks;
	}

	public void correlateChecks( boolean correlate )
	{
		m_correlateChecks = correlate;
	}

	public boolean correlateChecks()
	{
		return m_correlateChecks;
	}

	/**
	 * @param fileSearchSettings Portable configuration of search criteria to be used on each discovered file share
	 */
	public void addFileSearchSettings( ISearch fileSearchSettings )
	{
		// Null search settings are rejected, so the iterators below never yield null.
		if ( fileSearchSettings == null ) throw new IllegalArgumentException("fileSearchSettings cannot be null");
		m_enabledFileSearchSettings.add(fileSearchSettings);
	}

	public Iterator<ISearch> getFileSearchSettings()
	{
		return m_enabledFileSearchSettings.iterator();
	}

	public void addDisabledFileSearchSettings( ISearch fileSearchSettings )
	{
		// Null search settings are rejected, so the disabled iterator never yields null.
		if ( fileSearchSettings == null ) throw new IllegalArgumentException("fileSearchSettings cannot be null");
		m_disabledFileSearchSettings.add(fileSearchSettings);
	}

	public Iterator<ISearch> getDisabledFileSearchSettings()
	{
		return m_disabledFileSearchSettings.iterator();
	}

	public long getSessionFileQuota()
	{
		return m_fileQuota;
	}

	public void setSessionFileQuota( long quota )
	{
	    m_fileQuota = quota;
	}

	public void clearVulnerabilityChecks()
	{
		// Clears only the vulnerability selections. Policies and file search settings are left
		// alone.
		m_enabledVulnChecks.clear();
		m_enabledVulnCkTypes.clear();
		m_enabledVulnCats.clear();
		m_enabledVulns.clear();
		m_disabledVulnChecks.clear();
		m_disabledVulnCkTypes.clear();
		m_disabledVulnCats.clear();
		m_disabledVulns.clear();
	}

	public boolean hasEnabledVulnerabilityChecks()
	{
		// True if any one of the four enabled collections is non-empty. Disabled entries do not
		// count.
		return (
			m_enabledVulnChecks.size() != 0 ||
			m_enabledVulnCkTypes.size() != 0 ||
			m_enabledVulnCats.size() != 0 ||
			m_enabledVulns.size() != 0 );
	}

	public boolean hasDisabledVulnerabilityChecks()
	{
		return (
			m_disabledVulnChecks.size() != 0 ||
			m_disabledVulnCkTypes.size() != 0 ||
			m_disabledVulnCats.size() != 0 ||
			m_disabledVulns.size() != 0 );
	}

	public boolean disableAllVulns()
	{
		return m_disableAllVulns;
	}

	public void disableAllVulns( boolean disableAllVulns )
	{
		m_disableAllVulns = disableAllVulns;
	}

	public void setVulnScanDisabled( boolean disableVulnScan )
	{
		m_disableVulnScan = disableVulnScan;
	}

	public boolean isVulnScanDisabled()
	{
		return m_disableVulnScan;
	}

	public void setWebSpiderDisabled( boolean disableWebSpider )
	{
		m_disableWebSpider = disableWebSpider;
	}

	public boolean isWebSpiderDisabled()
	{
		return m_disableWebSpider;
	}

	public void enableVulnerabilityCheck( VulnerabilityCheckID checkID, boolean enabled )
	{
		if ( enabled )
		{
			// An ID is kept in at most one of the enabled or disabled sets. Enabling moves it out
			// of the disabled set, and disabling does the reverse.
			m_disabledVulnChecks.remove(checkID);
			if ( m_enabledVulnChecks.contains(checkID) == false )
			{
				m_enabledVulnChecks.add(checkID);
			}
		}
		else
		{
			m_enabledVulnChecks.remove(checkID);
			if ( m_disabledVulnChecks.contains(checkID) == false )
			{
				m_disabledVulnChecks.add(checkID);
			}
		}
	}

	public boolean hasEnabledVulnerabilityCheck( VulnerabilityCheckID checkID )
	{
		return(m_enabledVulnChecks.contains(checkID));
	}

	public boolean hasDisabledVulnerabilityCheck( VulnerabilityCheckID checkID )
	{
		return(m_disabledVulnChecks.contains(checkID));
	}

	public Iterator<VulnerabilityCheckID> getEnabledVulnerabilityChecks()
	{
		// Iterates the live set. remove() through the iterator changes the template, and changing
		// the set directly during iteration makes the TreeSet iterator throw
		// ConcurrentModificationException.
		return m_enabledVulnChecks.iterator();
	}

	public Iterator<VulnerabilityCheckID> getDisabledVulnerabilityChecks()
	{
		return m_disabledVulnChecks.iterator();
	}

	public void removeVulnerabilityCheck( VulnerabilityCheckID checkID )
	{
		// Removing from both sets leaves the check neither enabled nor disabled, which is
		// different from disabling it.
		m_enabledVulnChecks.remove(checkID);
		m_disabledVulnChecks.remove(checkID);
	}

	public void enableVulnerabilityCheckType( String checkType, boolean enabled )
	{
		if ( enabled )
		{
			// Same rule as for checks: a type lives in at most one of the two sets.
			m_disabledVulnCkTypes.remove(checkType);
			if ( m_enabledVulnCkTypes.contains(checkType) == false )
			{
				m_enabledVulnCkTypes.add(checkType);
			}
		}
		else
		{
			m_enabledVulnCkTypes.remove(checkType);
			if ( m_disabledVulnCkTypes.contains(checkType) == false )
			{
				m_disabledVulnCkTypes.add(checkType);
			}
		}
	}

	public boolean hasEnabledVulnerabilityCheckType( String checkType )
	{
		return m_enabledVulnCkTypes.contains(checkType);
	}

	public boolean hasDisabledVulnerabilityCheckType( String checkType )
	{
		return m_disabledVulnCkTypes.contains(checkType);
	}

	public Iterator<String> getEnabledVulnerabilityCheckTypes()
	{
		return m_enabledVulnCkTypes.iterator();
	}

	public Iterator<String> getDisabledVulnerabilityCheckTypes()
	{
		return m_disabledVulnCkTypes.iterator();
	}

	@Deprecated
	public void removeVulnerabilityCheckTypes( String checkType )
	{
		m_enabledVulnCkTypes.remove(checkType);
		m_disabledVulnCkTypes.remove(checkType);
	}

	public void enableVulnerability( VulnerabilityNaturalID vulnID, boolean enabled )
	{
		if ( enabled )
		{
			// Same rule as for checks: a vulnerability lives in at most one of the two sets.
			m_disabledVulns.remove(vulnID);
			if ( m_enabledVulns.contains(vulnID) == false )
			{
				m_enabledVulns.add(vulnID);
			}
		}
		else
		{
			m_enabledVulns.remove(vulnID);
			if ( m_disabledVulns.contains(vulnID) == false )
			{
				m_disabledVulns.add(vulnID);
			}
		}
	}

	public boolean hasEnabledVulnerability( VulnerabilityNaturalID vulnID )
	{
		return m_enabledVulns.contains(vulnID);
	}

	public boolean hasDisabledVulnerability( VulnerabilityNaturalID vulnID )
	{
		return m_disabledVulns.contains(vulnID);
	}

	public Iterator<VulnerabilityNaturalID> getEnabledVulnerabilities()
	{
		return m_enabledVulns.iterator();
	}

	public Iterator<VulnerabilityNaturalID> getDisabledVulnerabilities()
	{
		return m_disabledVulns.iterator();
	}

	@Deprecated
	public void removeVulnerability( VulnerabilityNaturalID vulnID )
	{
		m_enabledVulns.remove(vulnID);
		m_disabledVulns.remove(vulnID);
	}

	public void enableVulnerabilityCategory( String vulnCat, boolean enabled )
	{
		if ( enabled )
		{
			// Same rule as for checks: a category lives in at most one of the two sets.
			m_disabledVulnCats.remove(vulnCat);
			if ( m_enabledVulnCats.contains(vulnCat) == false )
			{
				m_enabledVulnCats.add(vulnCat);
			}
		}
		else
		{
			m_enabledVulnCats.remove(vulnCat);
			if ( m_disabledVulnCats.contains(vulnCat) == false )
			{
				m_disabledVulnCats.add(vulnCat);
			}
		}
	}

	public boolean hasEnabledVulnerabilityCategory( String vulnCat )
	{
		return m_enabledVulnCats.contains(vulnCat);
	}

	public boolean hasDisabledVulnerabilityCategory( String vulnCat )
	{
		return m_disabledVulnCats.contains(vulnCat);
	}

	public Iterator<String> getEnabledVulnerabilityCategories()
	{
		return m_enabledVulnCats.iterator();
	}

	public Iterator<String> getDisabledVulnerabilityCategories()
	{
		return m_disabledVulnCats.iterator();
	}

	@Deprecated
	public void removeVulnerabilityCategory( String vulnCat )
	{
		m_enabledVulnCats.remove(vulnCat);
		m_disabledVulnCats.remove(vulnCat);
	}

	public void setARFResultsPersistence( boolean enabled )
	{
		m_arfPersistenceEnabled = enabled;
	}

	public Boolean isARFPersistenceEnabled()
	{
		return m_arfPersistenceEnabled;
	}

	public void setRecursiveFileSystemSearch( boolean enabled )
	{
		m_enableRecursiveFileSystemSearch = enabled;
	}

	public Boolean isRecursiveFileSystemSearchEnabled()
	{
		return m_enableRecursiveFileSystemSearch;
	}

	//
	// plugin configuration
	//

	public Iterator<String> pluginNames()
	{
		return m_pluginProps.keySet().iterator();
	}

	public Map<String,String> getPluginProperties( String pluginName )
	{
		return m_pluginProps.get(pluginName);
	}

	public String getPluginProperty( String pluginName, String propertyName )
	{
		Map<String,String> m = m_pluginProps.get(pluginName);
		if ( m != null )
		{
			return m.get(propertyName);
		}
		return null;
	}

	public int getPluginPropertyInt( String pluginName, String propertyName, int defaultValue )
	{
		String s = getPluginProperty(pluginName,propertyName);
		if ( s == null )
		{
			return defaultValue;
		}
		// Only an absent property (or absent plugin) yields the default. A present but non-numeric
		// value throws NumberFormatException.
		return Integer.parseInt(s);
	}

	public boolean getPluginPropertyBoolean( String pluginName, String propertyName, boolean defaultValue )
	{
		String s = getPluginProperty(pluginName,propertyName);
		if ( s == null )
		{
			return defaultValue;
		}

		// "1" and "0" are matched before lower-casing; the words below match in any case. Any
		// other text, including surrounding whitespace or an empty string, throws instead of
		// returning the default.
		if ( "1".equals(s) ) return true;
		if ( "0".equals(s) ) return false;

		s = s.toLowerCase();
		if ( "true".equals(s) ) return true;
		if ( "false".equals(s) ) return false;
		if ( "yes".equals(s) ) return true;
		if ( "no".equals(s) ) return false;
		if ( "on".equals(s) ) return true;
		if ( "off".equals(s) ) return false;
		if ( "enabled".equals(s) ) return true;
		if ( "disabled".equals(s) ) return false;

		throw new RuntimeException("Unsupported boolean value: " + s);
	}

	public Date getPluginPropertyDateISO8601( String pluginName, String propertyName )
		throws ParseException
	{
		String s = getPluginProperty(pluginName,propertyName);
		if ( s == null )
		{
			return null;
		}

		DateFormatISO8601 df = new DateFormatISO8601();
		// Absent values give null; malformed values raise ParseException to the caller.
		return df.parse(s);
	}

	public void setPluginProperty( String pluginName, String propertyName, String propertyValue )
	{
		if ( pluginName == null )
		{
			throw new IllegalArgumentException("plugin name cannot be null");
		}
		if ( propertyName == null )
		{
			throw new IllegalArgumentException("property name cannot be null");
		}

		Map<String,String> m = getPluginProperties(pluginName);
		if ( m == null )
		{
			// The per-plugin map is created on first write; reads of an unknown plugin return null
			// and do not create it.
			m = new HashMap<String,String>();
			m_pluginProps.put(pluginName,m);
		}

		// A null value is stored as is. The getters then cannot tell it from an absent property,
		// so the int and boolean getters return their defaults.
		m.put(propertyName,propertyValue);
	}

	public boolean isHostDiscoveryEnabled()
	{
		// Host discovery counts as enabled if any one of ICMP, TCP or UDP discovery is on. Network
		// discovery and ARP ping are not considered.
		return isICMPHostDiscoveryEnabled() || isTCPHostDiscoveryEnabled() || isUDPHostDiscoveryEnabled();
	}

	public boolean isICMPHostDiscoveryEnabled()
	{
		boolean enabled = sendICMPEcho();
		return enabled;
	}

	public boolean isTCPHostDiscoveryEnabled()
	{
		int[] portList = sendTCPAck();
		// A null or zero-length port list both mean TCP host discovery is off.
		boolean enabled = portList != null ? portList.length != 0 : false;
		return enabled;
	}

	public int[] getTCPHostDiscoveryPortList()
	{
		int[] tcpHostDiscoveryPortList = sendTCPAck();
		if ( tcpHostDiscoveryPortList == null )
		{
			// A null port list yields the shared zero-length EMPTY_PORT_LIST instead of null.
			return EMPTY_PORT_LIST;
		}
		// Sorts the stored array in place and returns that same array, so the array given to
		// sendTCPAck is reordered, and later changes to the result change the template.
		Arrays.sort(tcpHostDiscoveryPortList);	// sorted in place
		return tcpHostDiscoveryPortList;
	}

	public boolean isUDPHostDiscoveryEnabled()
	{
		int[] portList = sendUDPPing();
		// A null or zero-length port list both mean UDP host discovery is off.
		boolean enabled = portList != null ? portList.length != 0 : false;
		return enabled;
	}

	public int[] getUDPHostDiscoveryPortList()
	{
		int[] udpHostDiscoveryPortList = sendUDPPing();
		if ( udpHostDiscoveryPortList == null )
		{
			return EMPTY_PORT_LIST;
		}
		// Same in-place sort as the TCP list; the array given to sendUDPPing is reordered.
		Arrays.sort(udpHostDiscoveryPortList);	// sorted in place
		return udpHostDiscoveryPortList;
	}

	public boolean isTCPServiceDiscoveryEnabled()
	{
		byte scanMode = performTcpPortScan();
		// Only PORTSCAN_OFF disables TCP service discovery; any other value, including ones
		// outside the PORTSCAN_* constants, counts as enabled.
		boolean enabled = scanMode != PORTSCAN_OFF;
		return enabled;
	}

	public boolean isUDPServiceDiscoveryEnabled()
	{
		byte scanMode = performUdpPortScan();
		// Only PORTSCAN_OFF disables UDP service discovery; any other value counts as enabled.
		boolean enabled = scanMode != PORTSCAN_OFF;
		return enabled;
	}

	/**
	 * Check to see if the specified template requires us to go back and verify
	 * missing content based on the results in the DB
	 *
	 * @return true if missing content should be verified
	 */
	public boolean shouldVerifyMissingContent()
	{
		return m_verifyMissingContent;
	}

	public void verifyMissingContent( boolean verifyMissingContent )
	{
		m_verifyMissingContent = verifyMissingContent;
	}

	/**
	 * Check to see if a template has enabled the ip stack fingerprinting feature
	 */
	public boolean isIPStackFingerprintingEnabled()
	{
		String enabled = getPluginProperty("java/NetworkScanners","ipFingerprintEnabled");
		// Unlike getPluginPropertyBoolean, an unrecognised or "0"-like value here yields false
		// rather than an exception.
		boolean result = (enabled != null && ("1".equals(enabled)
                || "yes".equalsIgnoreCase(enabled) || "on".equalsIgnoreCase(enabled)
                || "true".equalsIgnoreCase(enabled) || "enabled".equalsIgnoreCase(enabled)));

		return result;
	}

	/**
	 * Check to see if a template has enabled the windows service editor feature for CIFS scans
	 */
	public boolean isWindowsServiceEditorEnabled()
	{
		// Goes through getPluginPropertyBoolean, so an unrecognised stored value throws rather
		// than reading as false.
		return getPluginPropertyBoolean("java/CifsScanner","windowsServiceEditor",false);
	}

	public void setAcesLoggingLevel( AssetConfigurationLoggingLevel acesLogging )
	{
		m_acesLogging = acesLogging;
	}

	public AssetConfigurationLoggingLevel getAcesLoggingLevel()
	{
		return m_acesLogging;
	}

	public void setStoreInvulnerable( boolean storeInvulnerable )
	{
		m_storeInvulnerable = storeInvulnerable;
	}

	public boolean isInvulnerableStorageEnabled()
	{
		return m_storeInvulnerable;
	}

	public void setIgnoreTcpReset( boolean ignoreTcpReset )
	{
		m_ignoreTcpReset = ignoreTcpReset;
	}

	public boolean isIgnoreTcpResetEnabled()
	{
		return m_ignoreTcpReset;
	}

	public void setArpPing( boolean arpPing )
	{
		m_arpPing = arpPing;
	}

	public boolean isArpPingEnabled()
	{
		return m_arpPing;
	}

	public void setDebugLogging( boolean debugLogging )
	{
		m_debugLogging = debugLogging;
	}

	public boolean getDebugLogging()
	{
		return m_debugLogging;
	}

	//
	//
	//	static util methods
	//
	//

	public static String nameToID( String name )
	{
		// Lower-cases and trims, then maps spaces to '-' and every other non-letter, non-digit to
		// '_'. For example "My Scan (v2)" gives "my-scan-_v2_". Tabs become '_', not '-'. A blank
		// name gives "", which isValidID rejects.
		String id = name.toLowerCase().trim();
		char[] ca = new char[id.length()];
		id.getChars(0,id.length(),ca,0);

		for ( int i = 0; i < ca.length; ++i )
		{
			char c = ca[i];
			if ( c == ' ' )
			{
				ca[i] = '-';
			}
			else if ( !Character.isLetterOrDigit(c) )
			{
				ca[i] = '_';
			}
		}

		return new String(ca);
	}

	public static boolean isNewTemplateID( String id )
	{
		// A missing or empty ID is treated as a new template as well as the marker value.
		if ( id == null || id.length() == 0 ) return true;
		return NEW_TEMPLATE_ID.equals(id);
	}

	public static boolean isValidID( String id )
	{
		// Null and empty IDs are invalid. Otherwise only letters, digits, '-' and '_' are allowed,
		// which is exactly the set nameToID produces.
		int size = id == null ? 0 : id.length();
		if ( size == 0 ) return false;

		for ( int i = 0; i < size; ++i )
		{
			char c = id.charAt(i);
			if ( c == '-' || c == '_' || Character.isLetterOrDigit(c) )
			{
				continue;
			}
			return false;
		}
		return true;
	}

	@Override
	public int compareTo( BaseScanTemplate o )
	{
		// Ordering is by ID alone, case-sensitive, using String order. m_id is never null, because
		// it starts as NEW_TEMPLATE_ID and setID rejects null.
		return m_id.compareTo(o.m_id);
	}

	public String toString()
	{
		StringBuilder buf = new StringBuilder(1024);

		buf.append("ID: ");
		buf.append(getID());
		buf.append("\n");

		buf.append("ConfigVer: ");
		buf.append(getConfigVersion());
		buf.append("\n");

		return buf.toString();
	}

	public int hashCode()
	{
	    // Must stay consistent with equals, which also uses only the ID.
	    return m_id.hashCode();
	}

	public boolean equals( Object o )
	{
	    if ( o == null ) return false;

	    if ( this == o )
	    {
		    return true;
	    }

	    if ( o instanceof BaseScanTemplate == false )
	    {
		    return false;
	    }

	    BaseScanTemplate otherTemplate = (BaseScanTemplate) o;
	    // Equality is by ID only, matching compareTo and hashCode. Two templates with different
	    // settings but the same ID are equal, and only one of them is kept in a set or map.
	    return compareTo(otherTemplate) == 0;
    }

  public abstract boolean hasCustomContent();

  public abstract void setPolicyScanDisabled( boolean disabled );
  public abstract boolean isPolicyScanDisabled();
  public abstract boolean isAdvancedPolicyScanDisabled();
  public abstract void clearPolicySettings();
  public abstract void enablePolicy( PolicyID policyID );
  public abstract boolean hasEnabledPolicy( PolicyID policyID );
  public abstract Collection<PolicyID> getEnabledPolicies();

  public abstract void setControlsScanningEnabled( boolean enabled );
  public abstract boolean isControlsScanningEnabled();
	public abstract boolean isGlobalControlsScanEnabled();
  public abstract void setGlobalControlsScanEnabled( boolean enabled );

} // BaseScanTemplate
