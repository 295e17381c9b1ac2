<?xml version="1.0" encoding="UTF-8"?>
<!-- Merges the library's manifest (param "library") into the app's: its permissions beside the
     app's, its application components inside the app's application. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:param name="library"/>
    <xsl:variable name="lib" select="document($library)/manifest"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="/manifest/application">
        <xsl:copy-of select="$lib/uses-permission"/>
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
            <xsl:copy-of select="$lib/application/*"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
