<?xml version="1.0" encoding="UTF-8"?>
<!-- Yes/no question: two radio buttons named with the question's id, True value first. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="question.xsl" />

  <xsl:template match="object" mode="answers">
    <table>
      <xsl:for-each select="notebook/chapter/attribute[@name='True value' or @name='False value']">
        <!-- "True value" sorts after "False value", so descending puts it first -->
        <xsl:sort select="@name" order="descending" />
        <tr>
          <td>
            <input type="radio" name="{$id}" value="{normalize-space(.)}" />
            <xsl:value-of select="normalize-space(.)" />
          </td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
