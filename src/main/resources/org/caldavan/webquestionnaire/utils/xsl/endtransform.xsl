<?xml version="1.0" encoding="UTF-8"?>
<!-- End page: the text of the End object, given inside <root>. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <div class="end">
      <xsl:copy-of select="root/object/notebook/chapter/attribute[@name='Text']/value/node()" />
    </div>
  </xsl:template>
</xsl:stylesheet>
