<?xml version="1.0" encoding="UTF-8"?>
<!-- Keeps the index tree and sorts each level by name; Uncategorized and Trash carry a lock
     attribute and come last. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="root|node">
    <xsl:copy>
      <xsl:copy-of select="@*" />
      <xsl:apply-templates select="node">
        <xsl:sort select="@lock" />
        <xsl:sort select="@name" />
      </xsl:apply-templates>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
