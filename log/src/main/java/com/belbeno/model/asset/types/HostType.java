package com.belbeno.model.asset.types;

/**
 * Whether an asset is a physical machine, a virtual machine, or a machine hosting virtual ones.
 */
public enum HostType
{
	/**
	 * The kind of host is not known.
	 */
	UNKNOWN,

	/**
	 * A virtual machine running under a hypervisor.
	 */
	GUEST,

	/**
	 * A host running virtual machines.
	 */
	HYPERVISOR,

	/**
	 * A physical machine.
	 */
	PHYSICAL
}
