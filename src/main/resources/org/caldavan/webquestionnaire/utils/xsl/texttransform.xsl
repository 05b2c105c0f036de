<?xml version="1.0" encoding="UTF-8"?>
<!-- Free text question: one text input named with the question's id. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="question.xsl" />

  <xsl:template match="object" mode="answers">
    <table>
      <tr>
        <td>
          <input type="text" name="{$id}" />
        </td>
      </tr>
    </table>
  </xsl:template>
</xsl:stylesheet>
