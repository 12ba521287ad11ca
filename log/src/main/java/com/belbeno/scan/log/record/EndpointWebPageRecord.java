package com.belbeno.scan.log.record;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.WebPage;
import com.belbeno.model.asset.types.LinkType;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.LinkTypeTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * A record prefixed with {@link RecordType#ENDPOINT_WEB_PAGE} that denotes a web
 * page found for an endpoint.
 * <p>
 * Includes the following data:
 *
 * <ul>
 *     <li>{@link EndpointWebPageRecord#getWebID()}</li>
 *     <li>{@link EndpointWebPageRecord#getWebPageID()}</li>
 *     <li>{@link EndpointWebPageRecord#getWebPage()}</li>
 * </ul>
 *
 */
public final class EndpointWebPageRecord extends Record {

    /**
     * Scan ID of the web application that contains the page.
     */
    private final ScanWebApplicationID m_webID;

    /**
     * Scan ID of the web page.
     */
    private final ScanWebPageID m_webPageID;

    /**
     * Web page.
     */
    private final WebPage m_webPage;

    /**
     * @return Scan ID of the web application that contains the page.
     */
    public ScanWebApplicationID getWebID() {
        return m_webID;
    }

    /**
     * @return Scan ID of the web page.
     */
    public ScanWebPageID getWebPageID() {
        return m_webPageID;
    }

    /**
     * @return Web page.
     */
    public WebPage getWebPage() {
        return m_webPage;
    }

    /**
     * Writes the web page record to the scan log writer.
     *
     * @param writer Writer to write the web page record to.
     * @param webID Scan ID of the web application that contains the page.
     * @param webPageID Scan ID of the web page.
     * @param webPage Web page.
     *
     * @throws IOException Failed to write the web page record to the scan log.
     * @throws RecordWriteException Failed to write the record to file.
     */
    public static void write(final TransactionLogWriter writer, final ScanWebApplicationID webID, final ScanWebPageID webPageID, final WebPage webPage) throws IOException, RecordWriteException {
        // writeRecord writes the type byte before these fields, and read starts just after that
        // byte. The field order below must therefore match read exactly.
        writeRecord(RecordType.ENDPOINT_WEB_PAGE, writer, new IRecordWriter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void writeTransaction(final TransactionLogWriter writer) throws IOException, RecordWriteException {

                // identifiers
                writer.writeLong(webID.getID());
                // The application ID is a long and the page ID is an int. Changing either width
                // shifts every later field and breaks reading of existing logs.
                writer.writeInt(webPageID.getID());

                // The path comes first on the wire, but it is the second argument when read
                // rebuilds the WebPage.
                writer.writeString(webPage.getPath());
                writer.writeShort(webPage.getResponseCode());
                // The link type is stored as its translator code, not the enum, so it survives
                // reordering of the LinkType constants.
                writer.writeShort(LinkTypeTranslator.getCodeFromType(webPage.getLinkType()));
            }
        });
    }

    /**
     * Reads a web page record from the scan log reader.
     *
     * @param reader Reader to read the record from.
     *
     * @return Scan web page record.
     *
     * @throws IOException Failed to read the web page record from the scan log.
     * @throws RecordReadException Failed to read the record.
     */
    public static EndpointWebPageRecord read(final TransactionLogReader reader) throws IOException, RecordReadException {
        ScanWebApplicationID webID = new ScanWebApplicationID(reader.readLong());
        ScanWebPageID webPageID = new ScanWebPageID(reader.readInt());
        // The path is read with the overload that takes a fallback argument, unlike the other
        // string fields in these records.
        String path = reader.readString("");
        short responseCode = reader.readShort();
        LinkType linkType = LinkTypeTranslator.getTypeFromCode(reader.readShort());
        // The constructor order is response code, path, link type, which is not the wire order.
        WebPage webPage = new WebPage(responseCode, path, linkType);

        return new EndpointWebPageRecord(webID, webPageID, webPage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("Web App ID", m_webID)
                .add("Web Page ID", m_webPageID)
                .add("Web Page", m_webPage)
                .toString();
    }

    /**
     * This is private, so instances come only from read.
     */
    private EndpointWebPageRecord(ScanWebApplicationID webID, ScanWebPageID webPageID, WebPage webPage) {
        m_webID = webID;
        m_webPageID = webPageID;
        m_webPage = webPage;
    }
}
