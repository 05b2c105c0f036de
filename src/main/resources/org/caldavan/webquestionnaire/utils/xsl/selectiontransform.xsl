<?xml version="1.0" encoding="UTF-8"?>
<!-- Selection question: one checkbox per option, named with the question's id. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="question.xsl" />

  <xsl:template match="object" mode="answers">
    <table>
      <xsl:for-each select="notebook/chapter/attribute[@name='Options']/value/row/attribute[@name='Option']">
        <tr>
          <td>
            <input type="checkbox" name="{$id}" value="{normalize-space(.)}" />
            <xsl:value-of select="normalize-space(.)" />
          </td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
