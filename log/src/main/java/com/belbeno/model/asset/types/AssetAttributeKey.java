package com.belbeno.model.asset.types;

/**
 * Names of the attributes kept on an asset as a whole. The constant name is the attribute name.
 */
public enum AssetAttributeKey
{
	/**
	 * A CPE name found for the asset.
	 */
	CPE_KEY,

	/**
	 * The name of an ARF (Asset Reporting Format) result file for the asset.
	 */
	ARF_KEY
}
