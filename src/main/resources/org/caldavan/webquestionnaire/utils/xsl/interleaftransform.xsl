<?xml version="1.0" encoding="UTF-8"?>
<!-- Interleaf page: the text of the interleaf object. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <div class="interleaf">
      <xsl:copy-of select="object/notebook/chapter/attribute[@name='Text']/value/node()" />
    </div>
  </xsl:template>
</xsl:stylesheet>
