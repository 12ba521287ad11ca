/*
 * Exercises BaseScanTemplate through the nested Template, which keeps policies in the inherited
 * m_enabledPolicies collection and overrides the other policy and controls methods to do nothing
 * or return false. Each test builds a fresh template, drives its setters and asserts what the
 * getters report: defaults and argument checks, what the copy constructor copies or shares, the
 * enable/disable/remove rules for four kinds of vulnerability items, plugin property parsing,
 * discovery flags and port ordering, the delay conversion, template IDs, locale lookup of
 * descriptors and logging level names. The strings helper turns any iterator into its toString
 * texts so ordered results compare as lists.
 */
package com.belbeno.scan.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckID;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityNaturalID;
import com.belbeno.net.PortRange;
import com.belbeno.nex.domain.policy.PolicyID;

import java.text.ParseException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * Rules of BaseScanTemplate, through the smallest concrete template.
 */
class BaseScanTemplateTest
{
    @Test
    void defaultsAndValidatingSetters()
    {
        Template t = new Template();
        // A fresh template carries the placeholder ID, config version 4, 10 scan threads, batch
        // size -1, SYN scanning with rate defeating on and default ports for both protocols.
        assertEquals(BaseScanTemplate.NEW_TEMPLATE_ID, t.getID());
        assertEquals(4, t.getConfigVersion());
        assertEquals(10, t.getScanThreads());
        assertEquals(-1, t.batchSize());
        assertEquals(BaseScanTemplate.PORTSCAN_TCP_SYN, t.tcpPortScanMethod());
        assertTrue(t.defeatRate());
        assertTrue(t.tcpScanDefaultPorts() && t.udpScanDefaultPorts());
        // The extra TCP port list is not empty by default: it already holds the range 1 to 1040,
        // which PortRange prints as "1-1040".
        assertEquals(List.of("1-1040"), strings(t.tcpMorePortsToScan()));
        assertEquals(AssetConfigurationLoggingLevel.DEFAULT, t.getAcesLoggingLevel());
        assertTrue(t.isArpPingEnabled() && t.isInvulnerableStorageEnabled());
        assertEquals(-1, t.getSessionFileQuota());
        assertFalse(t.hasEnabledVulnerabilityChecks() || t.hasDisabledVulnerabilityChecks());
        // With no protocol helper enabled the getter gives null, not an empty array.
        assertNull(t.getEnabledProtoHelpers());

        // Each of these arguments is out of range, so the setter throws instead of storing it.
        assertThrows(IllegalArgumentException.class, () -> t.setID(""));
        assertThrows(IllegalArgumentException.class, () -> t.setScanThreads(0));
        assertThrows(IllegalArgumentException.class, () -> t.setHostThreads(-1));
        // The default -1 and 0 are accepted as batch sizes while -2 is rejected.
        assertThrows(IllegalArgumentException.class, () -> t.batchSize(-2));
        t.batchSize(0);
        assertEquals(0, t.batchSize());
        // Constructors reject a null ID and an empty descriptor map as well.
        assertThrows(IllegalArgumentException.class,
            () -> new Template(null, new ScanTemplateDescriptor("en_us", "T", "D")));
        assertThrows(IllegalArgumentException.class, () -> new Template("id", Collections.emptyMap()));
    }

    @Test
    void copyConstructorCopiesSettingsAndResetsTheID()
    {
        // The source gets a non-default value in as many kinds of setting as possible so the copy
        // can be checked for each.
        Template src = new Template("full", new ScanTemplateDescriptor("en_US", "Full", "All checks"));
        src.setScanThreads(3);
        src.sendTCPAck(new int[] { 443, 22 });
        src.addTcpMorePortsToScan(8080);
        src.addExcludedUdpPortsToScan(new PortRange(137, 139));
        src.enableVulnerabilityCheck(new VulnerabilityCheckID("ssh-weak"), true);
        src.enableVulnerabilityCategory("Web", false);
        src.enablePolicy(new PolicyID("p2"));
        src.enablePolicy(new PolicyID("p1"));
        src.setPluginProperty("scanner", "depth", "2");
        src.enableProtocolHelper("telnet");
        src.verifyMissingContent(true);
        src.disableAllVulns(true);

        // The copy equals a fresh Template despite its copied settings, yet differs from its
        // source, whose ID is "full".
        Template copy = new Template(src);
        assertEquals(BaseScanTemplate.NEW_TEMPLATE_ID, copy.getID());
        assertEquals(new Template(), copy);
        assertNotEquals(src, copy);
        assertEquals("Full", copy.getDescriptor(Locale.US).getTitle());
        assertEquals(3, copy.getScanThreads());
        assertEquals(List.of("1-1040", "8080"), strings(copy.tcpMorePortsToScan()));
        assertEquals(List.of("137-139"), strings(copy.excludedUdpPortsToScan()));
        assertTrue(copy.hasEnabledVulnerabilityCheck(new VulnerabilityCheckID("ssh-weak")));
        assertTrue(copy.hasDisabledVulnerabilityCategory("Web"));
        // Policies were enabled as p2 then p1 but come back as p1, p2, so the inherited collection
        // keeps ascending PolicyID order.
        assertEquals(List.of(new PolicyID("p1"), new PolicyID("p2")), new ArrayList<>(copy.getEnabledPolicies()));
        assertArrayEquals(new String[] { "telnet" }, copy.getEnabledProtoHelpers());
        assertTrue(copy.shouldVerifyMissingContent() && copy.disableAllVulns());

        // Port lists, sets and discovery arrays are the copy's own.
        src.clearTcpMorePortsToScan();
        // Disabling the check on the source moves it only in the source's sets; the copy still
        // lists it as enabled.
        src.enableVulnerabilityCheck(new VulnerabilityCheckID("ssh-weak"), false);
        // Writing into the array the source returns leaves the copy's TCP discovery ports at 22,
        // 443, already sorted from the 443, 22 set before copying.
        src.sendTCPAck()[0] = 1;
        assertEquals(2, strings(copy.tcpMorePortsToScan()).size());
        assertTrue(copy.hasEnabledVulnerabilityCheck(new VulnerabilityCheckID("ssh-weak")));
        assertArrayEquals(new int[] { 22, 443 }, copy.getTCPHostDiscoveryPortList());

        // Per-plugin property maps are shared; only the outer map is copied.
        src.setPluginProperty("scanner", "depth", "5");
        // The depth change shows through in the copy, but a plugin added to the source after
        // copying does not appear in it.
        src.setPluginProperty("other", "x", "1");
        assertEquals("5", copy.getPluginProperty("scanner", "depth"));
        assertNull(copy.getPluginProperties("other"));
    }

    @Test
    void enablingMovesAnItemOutOfTheDisabledSetAndBack()
    {
        Template t = new Template();
        // Runs the same rules against each kind of item: checks by VulnerabilityCheckID, check
        // types, vulnerabilities by VulnerabilityNaturalID, and categories; each run clears at its
        // end so the next starts empty.
        checkEnableRules(t, (id, on) -> t.enableVulnerabilityCheck(new VulnerabilityCheckID(id), on),
            id -> t.hasEnabledVulnerabilityCheck(new VulnerabilityCheckID(id)),
            id -> t.hasDisabledVulnerabilityCheck(new VulnerabilityCheckID(id)),
            id -> t.removeVulnerabilityCheck(new VulnerabilityCheckID(id)),
            () -> t.getEnabledVulnerabilityChecks());
        checkEnableRules(t, t::enableVulnerabilityCheckType, t::hasEnabledVulnerabilityCheckType,
            t::hasDisabledVulnerabilityCheckType, t::removeVulnerabilityCheckTypes,
            () -> t.getEnabledVulnerabilityCheckTypes());
        checkEnableRules(t, (id, on) -> t.enableVulnerability(new VulnerabilityNaturalID(id), on),
            id -> t.hasEnabledVulnerability(new VulnerabilityNaturalID(id)),
            id -> t.hasDisabledVulnerability(new VulnerabilityNaturalID(id)),
            id -> t.removeVulnerability(new VulnerabilityNaturalID(id)),
            () -> t.getEnabledVulnerabilities());
        checkEnableRules(t, t::enableVulnerabilityCategory, t::hasEnabledVulnerabilityCategory,
            t::hasDisabledVulnerabilityCategory, t::removeVulnerabilityCategory,
            () -> t.getEnabledVulnerabilityCategories());

        // Only the enabled sets count for hasEnabledVulnerabilityChecks; clearing empties all.
        Template u = new Template();
        // A disabled category counts only for hasDisabledVulnerabilityChecks; one enabled check
        // type is enough for hasEnabledVulnerabilityChecks.
        u.enableVulnerabilityCategory("Web", false);
        assertFalse(u.hasEnabledVulnerabilityChecks());
        assertTrue(u.hasDisabledVulnerabilityChecks());
        u.enableVulnerabilityCheckType("local", true);
        assertTrue(u.hasEnabledVulnerabilityChecks());
        // Clearing empties the enabled and the disabled sets alike.
        u.clearVulnerabilityChecks();
        assertFalse(u.hasEnabledVulnerabilityChecks() || u.hasDisabledVulnerabilityChecks());
    }

    /**
     * Enable/disable/remove of one kind of item, and that enabled items iterate in ascending
     * order.
     */
    private static void checkEnableRules(Template t, BiConsumer<String,Boolean> enable,
        Predicate<String> isEnabled, Predicate<String> isDisabled, Consumer<String> remove,
        Supplier<Iterator<?>> enabled)
    {
        // Enabling b twice and then a still yields a, b once each, so enabled items behave as a
        // set read in ascending order, not insertion order.
        enable.accept("b", true);
        enable.accept("b", true);
        enable.accept("a", true);
        assertEquals(List.of("a", "b"), strings(enabled.get()));
        // Disabling b moves it out of the enabled set and enabling it again moves it back, so in
        // this run b is never in both sets.
        enable.accept("b", false);
        assertTrue(isDisabled.test("b"));
        assertFalse(isEnabled.test("b"));
        enable.accept("b", true);
        assertTrue(isEnabled.test("b"));
        assertFalse(isDisabled.test("b"));
        // Removing drops the item from whichever set holds it.
        remove.accept("b");
        assertFalse(isEnabled.test("b") || isDisabled.test("b"));
        t.clearVulnerabilityChecks();
    }

    @Test
    void pluginPropertiesParseOrFallBackToTheDefault() throws ParseException
    {
        Template t = new Template();
        // With nothing set the default comes back, and the plugin has no property map at all.
        assertEquals(7, t.getPluginPropertyInt("p", "n", 7));
        assertNull(t.getPluginProperties("p"));
        t.setPluginProperty("p", "n", "42");
        // A null value is stored but reads like a missing key, so the default 7 is returned.
        t.setPluginProperty("p", "nul", null);
        assertEquals(42, t.getPluginPropertyInt("p", "n", 7));
        assertEquals(7, t.getPluginPropertyInt("p", "missing", 7));
        assertEquals(7, t.getPluginPropertyInt("p", "nul", 7));
        // A value that is present but not a number throws NumberFormatException; only a missing or
        // null value falls back to the default.
        t.setPluginProperty("p", "n", "4x");
        assertThrows(NumberFormatException.class, () -> t.getPluginPropertyInt("p", "n", 7));
        assertThrows(IllegalArgumentException.class, () -> t.setPluginProperty(null, "n", "1"));
        assertThrows(IllegalArgumentException.class, () -> t.setPluginProperty("p", null, "1"));

        // Stores each word under one key and reads it back as a boolean with false as default.
        Function<String,Boolean> bool = v ->
        {
            t.setPluginProperty("p", "b", v);
            return t.getPluginPropertyBoolean("p", "b", false);
        };
        // Case does not matter: 1, true, yes, on and enabled read as true, and 0, false, no, off
        // and disabled as false.
        for (String yes : new String[] { "1", "TRUE", "Yes", "on", "Enabled" })
        {
            assertTrue(bool.apply(yes), yes);
        }
        for (String no : new String[] { "0", "false", "NO", "Off", "disabled" })
        {
            assertFalse(bool.apply(no), no);
        }
        assertTrue(t.getPluginPropertyBoolean("p", "missing", true));
        // An empty string, a leading space and an unknown word each throw rather than giving the
        // default, so values are not trimmed.
        for (String bad : new String[] { "", " true", "maybe" })
        {
            assertThrows(RuntimeException.class, () -> bool.apply(bad), bad);
        }

        // The two fixed feature switches read their words differently.
        t.setPluginProperty("java/NetworkScanners", "ipFingerprintEnabled", "YES");
        // The fingerprint switch accepts YES but reads the unknown "maybe" as false instead of
        // throwing.
        assertTrue(t.isIPStackFingerprintingEnabled());
        t.setPluginProperty("java/NetworkScanners", "ipFingerprintEnabled", "maybe");
        assertFalse(t.isIPStackFingerprintingEnabled());
        // The service editor switch is false when unset but throws on "maybe", like
        // getPluginPropertyBoolean.
        assertFalse(t.isWindowsServiceEditorEnabled());
        t.setPluginProperty("java/CifsScanner", "windowsServiceEditor", "maybe");
        assertThrows(RuntimeException.class, t::isWindowsServiceEditorEnabled);

        // An unset date property yields null rather than an exception.
        assertNull(t.getPluginPropertyDateISO8601("p", "when"));
        t.setPluginProperty("p", "when", "2021-03-04T05:06:07.5+01:00");
        // 05:06:07.5 at +01:00 is 04:06:07.500 in UTC: the offset hour is taken off and the
        // fraction .5 becomes 500 ms.
        assertEquals(Date.from(Instant.parse("2021-03-04T04:06:07.500Z")), t.getPluginPropertyDateISO8601("p", "when"));
        t.setPluginProperty("p", "when", "2021-03-04T05:06Z");
        // Seconds may be left out and then count as :00.
        assertEquals(Date.from(Instant.parse("2021-03-04T05:06:00Z")), t.getPluginPropertyDateISO8601("p", "when"));
        // Date only, the nonexistent 30 February, a time without zone and trailing "!" are each
        // expected to fail with ParseException.
        for (String bad : new String[] { "2021-03-04", "2021-02-30T00:00:00Z", "2021-03-04T05:06:07", "2021-03-04T05:06:07Z!" })
        {
            t.setPluginProperty("p", "when", bad);
            assertThrows(ParseException.class, () -> t.getPluginPropertyDateISO8601("p", "when"), bad);
        }
    }

    @Test
    void discoveryFlagsAndSortedPortLists()
    {
        Template t = new Template();
        assertFalse(t.isHostDiscoveryEnabled());
        // Without discovery ports both getters return the shared EMPTY_PORT_LIST constant itself.
        assertSame(BaseScanTemplate.EMPTY_PORT_LIST, t.getTCPHostDiscoveryPortList());
        assertSame(BaseScanTemplate.EMPTY_PORT_LIST, t.getUDPHostDiscoveryPortList());
        // An empty TCP ACK list and network discovery alone leave host discovery off; ICMP echo
        // turns it on.
        t.sendTCPAck(new int[0]);
        t.performNetworkDiscovery(true);
        assertFalse(t.isHostDiscoveryEnabled());
        t.sendICMPEcho(true);
        assertTrue(t.isHostDiscoveryEnabled());

        t.sendICMPEcho(false);
        int[] udp = { 161, 53, 123 };
        t.sendUDPPing(udp);
        // A non-empty UDP ping list is enough for host discovery while the TCP side stays off.
        assertTrue(t.isUDPHostDiscoveryEnabled() && t.isHostDiscoveryEnabled());
        assertFalse(t.isTCPHostDiscoveryEnabled());
        // Sorted in place: the caller's array is the one returned.
        assertSame(udp, t.getUDPHostDiscoveryPortList());
        assertArrayEquals(new int[] { 53, 123, 161 }, udp);
        t.sendTCPAck(new int[] { 443, 22, 80 });
        assertArrayEquals(new int[] { 22, 80, 443 }, t.getTCPHostDiscoveryPortList());

        // Service discovery is on for both protocols by default; PORTSCAN_OFF turns TCP off, while
        // PORTSCAN_CUSTOM keeps UDP on without all or default ports.
        assertTrue(t.isTCPServiceDiscoveryEnabled() && t.isUDPServiceDiscoveryEnabled());
        t.performTcpPortScan(BaseScanTemplate.PORTSCAN_OFF);
        t.performUdpPortScan(BaseScanTemplate.PORTSCAN_CUSTOM);
        assertFalse(t.isTCPServiceDiscoveryEnabled());
        assertTrue(t.isUDPServiceDiscoveryEnabled());
        assertFalse(t.udpScanAllPorts() || t.udpScanDefaultPorts());

        // Service port lists keep ascending order; optimizer ports land in the TCP list.
        t.addTcpMorePortsToScan(443);
        // The optimizer port lands in the extra TCP list and the optimizer list itself stays
        // empty.
        t.addTcpScanOptimizerPorts(22);
        t.addTcpMorePortsToScan(new PortRange(1, 10));
        t.addTcpMorePortsToScan(80);
        // PortRange orders by first port, then last: 1-10 and 1-1040 both start at 1, and 10 <
        // 1040 puts 1-10 first; 22, 80 and 443 follow by first port.
        assertEquals(List.of("1-10", "1-1040", "22", "80", "443"), strings(t.tcpMorePortsToScan()));
        assertFalse(t.tcpScanOptimizerPorts().hasNext());
        t.addUdpMorePortsToScan(500);
        t.addUdpMorePortsToScan(new PortRange(137, 139));
        assertEquals(List.of("137-139", "500"), strings(t.udpMorePortsToScan()));
        // Clearing also removes the default 1-1040 range.
        t.clearTcpMorePortsToScan();
        assertFalse(t.tcpMorePortsToScan().hasNext());
    }

    @Test
    void convertV3TemplatePerformanceAveragesTheDelays()
    {
        Template t = new Template();
        t.convertV3TemplatePerformance();
        // With no delays set both results are 0.
        assertEquals(0, t.scanDelay());
        assertEquals(0, t.maxScanDelay());

        // (30 + 30 + 45) / 3 = 35; (35 * 2 + 10) / 2 = 40
        t.setSendDelay(30);
        t.setSendDelayTCP(30);
        t.setSendDelayUDP(45);
        t.setBlockDelayTCP(10);
        t.setBlockSizeTCP(2);
        t.convertV3TemplatePerformance();
        assertEquals(40, t.scanDelay());
        // The maximum comes out at ten times the scan delay here, 400 for 40, and again below, 200
        // for 20.
        assertEquals(400, t.maxScanDelay());

        // Negative delays count as 0, a missing block size as 1: (0 + 30 + 30) / 3 = 20
        t.setSendDelay(-30);
        t.setBlockDelayTCP(-5);
        t.setBlockSizeTCP(null);
        // The TCP send delay keeps its earlier 30; the block delay -5 counts as 0, so (20 × 1 + 0)
        // / 1 = 20.
        t.setSendDelayUDP(30);
        t.convertV3TemplatePerformance();
        assertEquals(20, t.scanDelay());
        assertEquals(200, t.maxScanDelay());

        // A block size of 0 counts as 1 too
        t.setBlockSizeTCP(0);
        // Same inputs as before apart from the block size, so (20 × 1 + 0) / 1 gives 20 again.
        t.convertV3TemplatePerformance();
        assertEquals(20, t.scanDelay());
    }

    @Test
    void defeatRateHoldsOnlyForTheSynMethod()
    {
        Template t = new Template();
        // Under FIN the flag reads false even after being set to true.
        t.tcpPortScanMethod(BaseScanTemplate.PORTSCAN_TCP_FIN);
        assertFalse(t.defeatRate());
        t.defeatRate(true);
        assertFalse(t.defeatRate());
        // The true set under FIN does not carry over on switching back to SYN; it must be set
        // again.
        t.tcpPortScanMethod(BaseScanTemplate.PORTSCAN_TCP_SYN);
        assertFalse(t.defeatRate());
        t.defeatRate(true);
        assertTrue(t.defeatRate());
        t.defeatRate(false);
        assertFalse(t.defeatRate());
    }

    @Test
    void templateIDs()
    {
        // Trimmed and lowercased, spaces become '-' and parentheses '_': "My Scan (v2)" gives
        // "my-scan-_v2_".
        assertEquals("my-scan-_v2_", BaseScanTemplate.nameToID("  My Scan (v2) "));
        // A tab becomes '_', not '-'.
        assertEquals("a_b", BaseScanTemplate.nameToID("A\tB"));
        // A name with non-ASCII letters still yields a valid ID, while a blank name does not.
        assertTrue(BaseScanTemplate.isValidID(BaseScanTemplate.nameToID("Ünïcode Scan #1")));
        assertFalse(BaseScanTemplate.isValidID(BaseScanTemplate.nameToID("   ")));
        assertFalse(BaseScanTemplate.isValidID(null));
        // Spaces make an ID invalid, and so does the placeholder ID itself.
        assertFalse(BaseScanTemplate.isValidID("a b"));
        assertFalse(BaseScanTemplate.isValidID(BaseScanTemplate.NEW_TEMPLATE_ID));
        assertTrue(BaseScanTemplate.isValidID("full-audit_2"));

        // Null, empty and the placeholder all count as a new template's ID.
        assertTrue(BaseScanTemplate.isNewTemplateID(null));
        assertTrue(BaseScanTemplate.isNewTemplateID(""));
        assertTrue(BaseScanTemplate.isNewTemplateID(BaseScanTemplate.NEW_TEMPLATE_ID));
        assertFalse(BaseScanTemplate.isNewTemplateID("full-audit"));
    }

    @Test
    void descriptorByLocaleFallsBackToEnUs()
    {
        Template t = new Template();
        // With no descriptors the lookup gives null.
        assertNull(t.getDescriptor(Locale.US));
        t.addDescriptor(new ScanTemplateDescriptor("de_DE", "Voll", "Alles"));
        // The sole descriptor is returned for a locale that has none, even though it is not en_US.
        assertEquals("Voll", t.getDescriptor(Locale.JAPAN).getTitle());
        t.addDescriptor(new ScanTemplateDescriptor("en_US", "Full", "Everything"));
        t.addDescriptor(new ScanTemplateDescriptor("fr_FR", "Complet", "Tout"));
        assertEquals("Complet", t.getDescriptor(Locale.FRANCE).getTitle());
        assertEquals("Voll", t.getDescriptor(Locale.GERMANY).getTitle());
        assertEquals("Full", t.getDescriptor(Locale.US).getTitle());
        // Once en_US exists, Japan and bare French, which lacks the FR country, fall back to it,
        // so a match needs language and country.
        assertEquals("Full", t.getDescriptor(Locale.JAPAN).getTitle());
        assertEquals("Full", t.getDescriptor(Locale.FRENCH).getTitle());
    }

    @Test
    void loggingLevelByNameIgnoresCase()
    {
        // Names match whatever their case; unknown names and null give null.
        assertEquals(AssetConfigurationLoggingLevel.FULL, AssetConfigurationLoggingLevel.getType("FULL"));
        assertEquals(AssetConfigurationLoggingLevel.NONE, AssetConfigurationLoggingLevel.getType("none"));
        assertEquals(AssetConfigurationLoggingLevel.DEFAULT, AssetConfigurationLoggingLevel.getType("Default"));
        assertNull(AssetConfigurationLoggingLevel.getType("verbose"));
        assertNull(AssetConfigurationLoggingLevel.getType(null));
    }

    /**
     * Collects the toString text of each remaining element in iteration order.
     */
    private static List<String> strings(Iterator<?> it)
    {
        List<String> result = new ArrayList<>();
        it.forEachRemaining(o -> result.add(o.toString()));
        return result;
    }

    /**
     * The smallest concrete template: policies live in the inherited set, the rest is off.
     */
    private static class Template extends BaseScanTemplate
    {
        Template()
        {
        }

        Template(String id, ScanTemplateDescriptor descriptor)
        {
            super(id, descriptor);
        }

        Template(String id, Map<String,ScanTemplateDescriptor> descriptors)
        {
            super(id, descriptors);
        }

        Template(BaseScanTemplate template)
        {
            super(template);
        }

        @Override
        public Object clone()
        {
            // Goes through the copy constructor, so a clone gets the placeholder ID, not this
            // template's.
            return new Template(this);
        }

        @Override
        public boolean hasCustomContent()
        {
            return false;
        }

        @Override
        public void setPolicyScanDisabled(boolean disabled)
        {
        }

        @Override
        public boolean isPolicyScanDisabled()
        {
            return false;
        }

        @Override
        public boolean isAdvancedPolicyScanDisabled()
        {
            return false;
        }

        @Override
        public void clearPolicySettings()
        {
            m_enabledPolicies.clear();
        }

        @Override
        public void enablePolicy(PolicyID policyID)
        {
            m_enabledPolicies.add(policyID);
        }

        @Override
        public boolean hasEnabledPolicy(PolicyID policyID)
        {
            return m_enabledPolicies.contains(policyID);
        }

        @Override
        public Collection<PolicyID> getEnabledPolicies()
        {
            // Returns the inherited collection itself, so callers see and can change its contents.
            return m_enabledPolicies;
        }

        @Override
        public void setControlsScanningEnabled(boolean enabled)
        {
        }

        @Override
        public boolean isControlsScanningEnabled()
        {
            return false;
        }

        @Override
        public boolean isGlobalControlsScanEnabled()
        {
            return false;
        }

        @Override
        public void setGlobalControlsScanEnabled(boolean enabled)
        {
        }
    }
}
